/*
 * Binds a list of pharmacy orders to cards showing the date, id, patient, pharmacy, order type and
 * a readable status. The from string passed in selects the screen's behaviour. "fromPatient"
 * routes the view-order tap to MyOrdersActivity and may show the image-change notice. Any other
 * value opens OrderTrackingActivity directly. "past" and "pharmacy" suppress the reorder button,
 * and "past" also reveals the order-type row. The reorder button always calls back into
 * MyOrdersActivity, so the context must be that activity whenever the button can appear.
 */
package com.zalvovel.patient.pharmacyOrdering.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalvovel.patient.pharmacyOrdering.activities.MyOrdersActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.OrderTrackingActivity;
import com.zalvovel.patient.pharmacyOrdering.models.MyOrdersModel;
import com.zalvovel.patient.pharmacyOrdering.utils.MyAnimationUtils;
import com.zalvovel.qural.R;

import java.util.ArrayList;

public class MyOrdersListRecyclerAdapter extends RecyclerView.Adapter<MyOrdersListRecyclerAdapter.MyViewHolder> {

    Context context;
    ArrayList<MyOrdersModel> orders;
    MyViewHolder holder;
    private static MyClickListener myClickListener;
    private MyAnimationUtils utils;
    int lastPosition = 0;
    /**
     * Compared case-insensitively against "fromPatient", "past" and "pharmacy"; a null from would
     * throw inside the bind's try block.
     */
    private String from = "";

    public interface MyClickListener {
        void onItemClick(int position, View v, String from);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView date, textOrderID, patientName, orderStatus, btnReorder, textOrderType, changeText;
        private TextView btnViewOrder, pharmacyName;
        private TableLayout pharmaNameLyt;
        private TableLayout lytOrdertype;
        private RelativeLayout viewOrder;

        public MyViewHolder(View view, final MyOrdersListRecyclerAdapter orderListAdapter) {
            super(view);
            this.date = (TextView) view.findViewById(R.id.orderDate);
            this.textOrderID = (TextView) view.findViewById(R.id.textOrderID);
            this.patientName = (TextView) view.findViewById(R.id.textPatientName);
            this.pharmacyName = (TextView) view.findViewById(R.id.pharmacyName);
            this.orderStatus = (TextView) view.findViewById(R.id.orderStatus);
            this.btnReorder = (TextView) view.findViewById(R.id.btnReorder);
            this.btnViewOrder = (TextView) view.findViewById(R.id.btnViewOrder);
            this.pharmaNameLyt = (TableLayout) view.findViewById(R.id.pharmaNameLyt);
            this.lytOrdertype = (TableLayout) view.findViewById(R.id.lytOrdertype);
            this.textOrderType = (TextView) view.findViewById(R.id.textOrderType);
            this.changeText = (TextView) view.findViewById(R.id.changeText);
            this.viewOrder = (RelativeLayout) view.findViewById(R.id.viewOrder);

        }
    }

    public MyOrdersListRecyclerAdapter(Context context, ArrayList<MyOrdersModel> orders, String from) {
        this.context = context;
        this.orders = orders;
        this.from = from;
    }

    public MyOrdersModel getItem(int position) {
        return orders.get(position);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        this.holder = holder;

        try {
            // The whole bind sits in one try block. A null status or order type, or a context of
            // the wrong type, aborts the rest of this row and only logs the message.
            final MyOrdersModel model = orders.get(position);


            holder.date.setText(model.getCreatedDate());
            holder.textOrderID.setText((model.getOrderId()));
            holder.patientName.setText((model.getUserName()));
            holder.orderStatus.setText(model.getOrderStatus());

            // Underscores become spaces for display, e.g. "TAKE_AWAY" becomes "TAKE AWAY". A null
            // order type throws here and skips the rest of the bind.
            String orderType = model.getOrderType().replace("_", " ");
            holder.textOrderType.setText(orderType);
            // When there is no pharmacy name, the whole pharmacy row is hidden rather than left
            // blank.
            if (model.getPharmacyName() != null) {
                holder.pharmacyName.setText(model.getPharmacyName());
            } else {
                holder.pharmaNameLyt.setVisibility(View.GONE);
            }
            holder.viewOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Patient screens let MyOrdersActivity handle the tap by position. Others
                    // start OrderTrackingActivity with the model under "tracking" and the flag
                    // "pharmacy" set to true.
                    if (from.equalsIgnoreCase("fromPatient"))
                        ((MyOrdersActivity) context).viewOrderClickListener(position);
                    else {
                        context.startActivity(new Intent(context, OrderTrackingActivity.class).putExtra("tracking", model).putExtra("pharmacy", true));
                    }
                }
            });
            // The reorder action is keyed by the order id, not by the list position.
            holder.btnReorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyOrdersActivity) context).reOrderMedicine(model.getOrderId());
                }
            });

            String orderStatus = model.getOrderStatus();


            // -1 leaves an unknown status text as it came from the server
            int id = -1;

            // Maps the server status string to a small index so the next switch can pick both the
            // label and the button rules. Switching on a null string throws, which the catch block
            // absorbs.
            switch (orderStatus) {
                case "ORDER_NEW":

                    id = 0;
                    break;
                case "ORDER_CONFIRMED":
                    id = 1;
                    break;

                case "ORDER_READY_TO_TAKE_AWAY":
                    id = 2;
                    break;

                case "ORDER_ONTHEWAY_TO_DELIVERY":
                    id = 3;
                    break;

                case "ORDER_COMPLETED":
                    id = 4;
                    break;
                case "ORDER_CANCELLED":
                    id = 5;
                    break;

                case "ORDER_CANCELLED_BY_PHARMACY":
                    id = 6;
                    break;
                case "ORDER_CANCELLED_BY_PATIENT":
                    id = 7;
                    break;

            }
            // Labels and buttons per index. For example, "ORDER_CANCELLED_BY_PHARMACY" gives 6,
            // shows "CANCELLED BY PHARMACY", and shows reorder unless from is "past" or
            // "pharmacy".
            switch (id) {
                case 0:

                    holder.orderStatus.setText("NEW ORDER");


                    // The change notice appears only for new orders on the patient screen when the
                    // server asked for a new image.
                    if (from.equalsIgnoreCase("fromPatient") && model.getReqImageChange()) {
                        holder.changeText.setVisibility(View.VISIBLE);
                    }
                    break;

                case 1:
                    if (model.getOrderType().equalsIgnoreCase("TAKE_AWAY"))
                        holder.orderStatus.setText("CONFIRMED");
                    else {
                        holder.orderStatus.setText("CONFIRMED");
                    }
                    break;

                case 2:
                    holder.orderStatus.setText("READY TO TAKE AWAY");
                    break;
                case 3:
                    holder.orderStatus.setText("ON THE WAY TO DELIVERY");

                    break;
                case 4:
                    holder.orderStatus.setText("COMPLETED");

                    // Completed orders can be reordered from every screen except "past", including
                    // "pharmacy", unlike the cancelled cases below.
                    if (!from.equalsIgnoreCase("past"))
                        holder.btnReorder.setVisibility(View.VISIBLE);

                    break;
                case 5:
                    holder.orderStatus.setText("CANCELLED");
                    if (!(from.equalsIgnoreCase("past") || from.equalsIgnoreCase("pharmacy")))
                        holder.btnReorder.setVisibility(View.VISIBLE);

                    break;
                case 6:
                    holder.orderStatus.setText("CANCELLED BY PHARMACY");
                    if (!(from.equalsIgnoreCase("past") || from.equalsIgnoreCase("pharmacy")))
                        holder.btnReorder.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    holder.orderStatus.setText("CANCELLED BY PATIENT");
                    if (!(from.equalsIgnoreCase("past") || from.equalsIgnoreCase("pharmacy")))
                        holder.btnReorder.setVisibility(View.VISIBLE);

                    break;

            }

            // Only the past-orders screen shows the order-type row. Elsewhere it keeps the
            // layout's default visibility.
            if (from.equalsIgnoreCase("past")) {
                holder.lytOrdertype.setVisibility(View.VISIBLE);

            }


            lastPosition = position;
            // Because visibilities are only ever switched on above, never back off, each holder is
            // kept to the item it was first bound to.
            holder.setIsRecyclable(false);

        } catch (Exception e) {
            // An empty string is prepended so a null message still logs as text.
            Log.e("orderListAdapter", "" + e.getMessage());

            e.printStackTrace();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_order_list_item, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(v, MyOrdersListRecyclerAdapter.this);
        return myViewHolder;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;

    }
}
