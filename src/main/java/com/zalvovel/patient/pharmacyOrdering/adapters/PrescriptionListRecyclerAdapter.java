/*
 * Shows a patient's past prescriptions as cards listing the date, doctor, patient, generic and
 * brand names, instructions, days and diagnosis. Each card's select button reports its position to
 * the hosting PharmacyOrderingActivity, so the adapter must be created with that activity. The
 * activity is expected to resolve the position against the same list it passed in.
 */
package com.zalvovel.patient.pharmacyOrdering.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyOrderingActivity;
import com.zalvovel.patient.pharmacyOrdering.models.PrescriptionModel;
import com.zalvovel.patient.pharmacyOrdering.utils.MyAnimationUtils;
import com.zalvovel.qural.R;

import java.util.ArrayList;

public class PrescriptionListRecyclerAdapter extends RecyclerView.Adapter<PrescriptionListRecyclerAdapter.MyViewHolder> {

    Context context;
    ArrayList<PrescriptionModel> prescriptions;
    MyViewHolder holder;
    private static MyClickListener myClickListener;
    private MyAnimationUtils utils;
    int lastPosition = 0;

    public interface MyClickListener {
        void onItemClick(int position, View v, String from);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView date, doctorName, patientName, genericname, brandName, instructions, numOfDays;
        private TextView btnSelect, diagnosis;

        public MyViewHolder(View view, final PrescriptionListRecyclerAdapter orderListAdapter) {
            super(view);
            this.date = (TextView) view.findViewById(R.id.date);
            this.doctorName = (TextView) view.findViewById(R.id.doctorName);
            this.patientName = (TextView) view.findViewById(R.id.patientName);
            this.genericname = (TextView) view.findViewById(R.id.Genericname);
            this.brandName = (TextView) view.findViewById(R.id.brandName);
            this.instructions = (TextView) view.findViewById(R.id.instructions);
            this.numOfDays = (TextView) view.findViewById(R.id.numOfDays);
            this.diagnosis = (TextView) view.findViewById(R.id.diagnosis);
            this.btnSelect = (TextView) view.findViewById(R.id.btnSelect);
        }
    }

    public PrescriptionListRecyclerAdapter(Context context, ArrayList<PrescriptionModel> prescriptions) {
        this.context = context;
        this.prescriptions = prescriptions;
    }

    public PrescriptionModel getItem(int position) {
        return prescriptions.get(position);
    }

    @Override
    public int getItemCount() {
        return prescriptions.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        this.holder = holder;

        // There is no try block here, so an out-of-range position or a failing getter stops the
        // bind with an exception.
        final PrescriptionModel model = prescriptions.get(position);


        // Each text is copied straight from the model without formatting or null checks.
        holder.date.setText(model.getDate());
        holder.doctorName.setText((model.getDoctorName()));
        holder.patientName.setText((model.getPatientName()));
        holder.genericname.setText(model.getGenericName());
        holder.brandName.setText(model.getBrandName());
        holder.instructions.setText(model.getInstructions());
        holder.numOfDays.setText(model.getNumOfdays());
        holder.diagnosis.setText(model.getDiagnosis());

        // Passes the row position together with the fixed second argument 2 to
        // relativeOrPrescriptionClickListener. The position is captured when the row is bound.
        holder.btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PharmacyOrderingActivity) context).relativeOrPrescriptionClickListener(position, 2);
            }
        });


        lastPosition = position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each row inflates past_prescription_item. The view-type argument is ignored because
        // every row uses this one layout.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.past_prescription_item, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(v, PrescriptionListRecyclerAdapter.this);
        return myViewHolder;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;

    }
}
