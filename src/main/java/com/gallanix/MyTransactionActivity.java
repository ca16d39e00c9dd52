/*
 * Hosts two fragments in one screen: a fresh PaymentInfoFragment goes into the payment-info
 * container and an OrderHistoryFragment into the order-history container, in a single transaction.
 * A back icon in the layout closes the screen.
 */
package com.gallanix;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.gallanix.fragment.OrderHistoryFragment;
import com.gallanix.fragment.PaymentInfoFragment;
import com.gallanix.progressreport285.R;

// The institute's payment plan above its order history.
public class MyTransactionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_transaction);
        AppCompatImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns the user to whichever screen started it.
                finish();
            }
        });
        // Both fragments are added only on a first start. After a recreation, such as a rotation,
        // the fragment manager restores them itself, and adding them again would stack duplicate
        // fragments in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.paymentInfoContainer, new PaymentInfoFragment())
                    .replace(R.id.orderHistoryContainer, new OrderHistoryFragment())
                    .commit();
        }
    }
}
