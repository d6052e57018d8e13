/*
 * Fills a RecyclerView with one clinic name per row and reports taps on a name. onCreateViewHolder
 * inflates the clinic_name row, and onBindViewHolder sets the text and attaches a click handler.
 * That handler forwards the bound position and ClinicInfo to a BtnListener. The listener lives in
 * a companion field shared by every instance of this adapter, and each bind overwrites it, so a
 * click reaches whichever listener was bound last.
 */
package com.zalvovel.scheduling.adapters

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalvovel.doctor.dao.ClinicInfo
import com.zalvovel.qural.R

class DoctorClinicDetailsAdapter(val mClinicsList: List<ClinicInfo>, val mContext: Activity?, val btnlistener: BtnListener) : RecyclerView.Adapter<DoctorClinicDetailsAdapter.ClinicsViewHolder>(),View.OnClickListener{

    override fun onClick(p0: View?) {

    }

    override fun getItemCount(): Int {

        return mClinicsList.size
    }

    override fun onBindViewHolder(holder: ClinicsViewHolder, position: Int) {
        // Copying the constructor listener into the shared companion field on every bind is what
        // the click handler below reads at tap time.
        mClickListener = btnlistener
        val clinic = mClinicsList.get(position)

        holder.clinicName.text = clinic.clinicName

        // Position and clinic are captured when the row is bound; a recycled view gets a new
        // handler on rebind, replacing the old one.
        holder.clinicName.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (mClickListener != null)
                    mClickListener?.onBtnClick(position, clinic)
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClinicsViewHolder {
        var itemView = LayoutInflater.from(mContext).inflate( R.layout.clinic_name, parent, false )
        return ClinicsViewHolder(itemView)
    }

    interface BtnListener
    {
        fun onBtnClick(position: Int, clinicInfo:ClinicInfo?)
    }

    class ClinicsViewHolder(itemview: View): RecyclerView.ViewHolder(itemview)
    {
        /**
         * The lookup runs once per holder, not on every bind.
         */
        var clinicName: TextView = itemView.findViewById(R.id.clinicName) as TextView
    }

    companion object {
        /**
         * Shared across all adapter instances because it sits in the companion object, not in each
         * adapter.
         */
        var mClickListener: BtnListener? = null
    }
}
