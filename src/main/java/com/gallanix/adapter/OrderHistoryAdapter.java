/*
 * Binds a list of ResponseOrderHistory.OrderHistory entries to item_order_history rows, one
 * AppCompatTextView per field. The context and list references are final, so the adapter always
 * shows the list it was built with, though the list's contents can still change.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.api.response.ResponseOrderHistory;
import com.gallanix.progressreport285.R;

import java.util.List;

// Rows of the institute's order history.
public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.MyViewHolder> {

    private final Context context;
    private final List<ResponseOrderHistory.OrderHistory> orderList;

    public OrderHistoryAdapter(Context context, List<ResponseOrderHistory.OrderHistory> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView tvOrderId, tvOrderDate, tvOrderDescription, tvOrderAmount, tvOrderStatus;

        public MyViewHolder(View view) {
            super(view);
            tvOrderId = view.findViewById(R.id.tvOrderId);
            tvOrderDate = view.findViewById(R.id.tvOrderDate);
            tvOrderDescription = view.findViewById(R.id.tvOrderDescription);
            tvOrderAmount = view.findViewById(R.id.tvOrderAmount);
            tvOrderStatus = view.findViewById(R.id.tvOrderStatus);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context; attachToRoot is false, leaving the RecyclerView to
        // attach the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ResponseOrderHistory.OrderHistory order = orderList.get(position);
        // The id gets an "Order #" prefix built in code rather than from a resource; for example,
        // id 1024 shows as "Order #1024".
        holder.tvOrderId.setText("Order #" + order.getOrder_id());
        // Date, description, amount and status go to setText unchanged, with no formatting here.
        holder.tvOrderDate.setText(order.getOrder_date());
        holder.tvOrderDescription.setText(order.getOrder_description());
        holder.tvOrderAmount.setText(order.getOrder_amount());
        holder.tvOrderStatus.setText(order.getOrder_status());
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }
}
