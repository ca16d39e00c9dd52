/*
 * Hosts the fees screens under a shared title bar and a bottom navigation bar. onCreate shows
 * ManageFeesFragment with the manage-fees title. It then reshapes every navigation item so its
 * icon has no top margin and its labels can wrap to two centered lines. Each tab tap sets the
 * title, pops the top back-stack entry if one exists, and swaps in that tab's fragment through
 * Utils.loadFragmentWithoutBackStack. The back arrow and the system back key both run
 * onBackPressed, which restores the manage-fees title when the last back-stack entry is popped.
 */
package com.gallanix;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gallanix.feesmanagement.AddBatchWiseFeesFragment;
import com.gallanix.feesmanagement.AddReceivedFeesFragment;
import com.gallanix.feesmanagement.FeesReportReceiptFragment;
import com.gallanix.feesmanagement.ManageFeesFragment;
import com.gallanix.progressreport285.R;
import com.gallanix.util.Utils;

public class ManageFeesActivity extends AppCompatActivity {

    /**
     * Read by the item listener to reach its menu view, so it must be assigned in onCreate before
     * any tap.
     */
    private BottomNavigationView navigation;
    /**
     * Header text, set by each tab, by onCreate and by onBackPressed.
     */
    private AppCompatTextView tvTitle;
    private AppCompatImageView ivBack;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Relies on the first child of BottomNavigationView being its menu view.
            BottomNavigationMenuView bottomNavigationMenuView =
                    (BottomNavigationMenuView) navigation.getChildAt(0);

            // Each tap reapplies the zero icon top margin from onCreate to every item, not only to
            // the tapped one.
            for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {

                BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);

                AppCompatImageView icon = itemView.findViewById(androidx.media.R.id.icon);

                // The cast assumes the icon's parent uses margin layout params; any other params
                // type would throw ClassCastException.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();

                layoutParams.topMargin = 0;

                icon.setLayoutParams(layoutParams);

                // Makes the item measure again so the new margin takes effect.
                itemView.requestLayout();

            }

            switch (item.getItemId()) {
                case R.id.navigation_add_batch_fees:

                    tvTitle.setText(getString(R.string.title_add_batch_wise_fees));

                    // Drops only the top back-stack entry, so a screen pushed over the current tab
                    // is cleared before the new tab's fragment loads.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }

                    Utils.loadFragmentWithoutBackStack(ManageFeesActivity.this, new AddBatchWiseFeesFragment(), "");

                    // Returning false tells BottomNavigationView not to mark the item as selected,
                    // so no tab stays highlighted after a tap.
                    return false;


                case R.id.navigation_add_received_fees:

                    tvTitle.setText(getString(R.string.title_add_received_fees_header));

                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                    Utils.loadFragmentWithoutBackStack(ManageFeesActivity.this, new AddReceivedFeesFragment(), "");

                    return false;


                case R.id.navigation_fees_report_receipt:

                    tvTitle.setText(getString(R.string.title_fees_report_receipt));

                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                    Utils.loadFragmentWithoutBackStack(ManageFeesActivity.this, new FeesReportReceiptFragment(), "");

                    return false;


            }
            // Unknown item ids change nothing and are not selected either.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_fees);

        /*--------------------------------------------*/
        //Initializing

        navigation = findViewById(R.id.manageFeesNavigationView);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);


        initListener();


        /*--------------------------------------------*/
        //Added Bottom Navigation And Set FIrst Fragment

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The root screen is loaded with a null tag, while the tabs pass an empty tag.
        Utils.loadFragmentWithoutBackStack(ManageFeesActivity.this, new ManageFeesFragment(), null);

        tvTitle.setText(getString(R.string.title_manage_fees));


        /*--------------------------------------------*/
        //This to remove bottom navigation icon margin and allow two-line centered labels

        BottomNavigationMenuView bottomNavigationMenuView =
                (BottomNavigationMenuView) navigation.getChildAt(0);

        for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {

            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);

            TextView smallLabel = (TextView) itemView.findViewById(com.google.android.material.R.id.smallLabel);

            TextView largeLabel = (TextView) itemView.findViewById(com.google.android.material.R.id.largeLabel);

            AppCompatImageView icon = itemView.findViewById(androidx.media.R.id.icon);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();

            layoutParams.topMargin = 0;

            icon.setLayoutParams(layoutParams);

            // Both labels are set because the navigation view shows one or the other depending on
            // selection; two lines let long titles wrap.
            smallLabel.setMaxLines(2);
            smallLabel.setGravity(Gravity.CENTER);

            largeLabel.setMaxLines(2);
            largeLabel.setGravity(Gravity.CENTER);

        }


    }


    private void initListener() {

        // Routes the toolbar arrow through the same path as the system back key, so the title
        // reset applies to both.
        ivBack.setOnClickListener(v -> {

            onBackPressed();

        });


    }

    @Override
    public void onBackPressed() {

        // With exactly one entry, super pops it and leaves none, so the title goes back to the one
        // onCreate sets. With zero entries, super finishes the activity. With two or more, the
        // title is left unchanged.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {

            tvTitle.setText(getString(R.string.title_manage_fees));

        }

        super.onBackPressed();
    }
}
