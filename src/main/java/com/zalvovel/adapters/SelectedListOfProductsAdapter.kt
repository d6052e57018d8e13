/*
 * Binds each selected product offer into a row with a circular image, its name and a checkbox,
 * using SelectedViewHolder for the views. The image source is picked in order: the first
 * image_master entry, then image_location, then a placeholder drawable. Tapping a row passes the
 * item to the dialog listener's onSubmit. Toggling the checkbox sets the item's isChecked flag and
 * reports "ADD" or "REMOVE" with that item to the filter-dialog listener. The list is read and
 * changed in place, so isChecked changes show in the caller's list.
 */
package com.zalvovel.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.zalvovel.dao.ThyroCareOfferDAO
import com.zalvovel.listners.AppListeners
import com.zalvovel.qural.R

import java.util.ArrayList

class SelectedListOfProductsAdapter(private val selectedProducts: ArrayList<ThyroCareOfferDAO>,
                                    val context: Context,
                                    val clickListener: AppListeners.DialogListener,
                                    private val selectedObjectsListener: AppListeners.ReceiveDataFromFilterDialog) : RecyclerView.Adapter<SelectedViewHolder>() {
    override fun getItemCount(): Int {
        return selectedProducts.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): SelectedViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.selected_products, parent, false)
        return SelectedViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectedViewHolder, position: Int) {

        var requestBuilder: RequestBuilder<Drawable>
        // A non-empty image_master wins, and only its first entry's img_locations is loaded; for
        // example, an item with three image_master entries always shows entry 0.
        requestBuilder = if (selectedProducts[position].image_master != null && selectedProducts[position].image_master.size != 0) {
            Glide.with(context)
                    .load(selectedProducts[position].image_master[0].img_locations)
        } else {
            // image_location counts as absent when it is null, empty or the literal text "null",
            // and then the bundled placeholder drawable is loaded instead.
            if (selectedProducts[position].image_location == null
                    || selectedProducts[position].image_location.isEmpty()
                    || selectedProducts[position].image_location == "null") {
                Glide.with(context)
                        .load(ContextCompat.getDrawable(context, R.drawable.patient_dummy_imv))
            } else {
                Glide.with(context)
                        .load(selectedProducts[position].image_location)
            }
        }
        // Whichever source was chosen is circle-cropped and sized to 105 by 105 pixels before it
        // goes into the row image.
        requestBuilder.apply(RequestOptions.circleCropTransform().override(105, 105))
                .into(holder.productImageIMV)

        holder.thyroCareProductNameTV.text = selectedProducts[position].name

        holder.rcvRowLL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                clickListener.onSubmit(selectedProducts[position])
            }
        })

        // The old listener is cleared before setting the checked state, because a recycled holder
        // still carries the previous row's listener. Without this, setChecked would fire it and
        // send an ADD or REMOVE for the wrong item.
        holder.selectCB.setOnCheckedChangeListener(null)
        holder.selectCB.setChecked(selectedProducts[position].isChecked)

        holder.selectCB.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                // The state is stored on the item itself, so a recycled row shows the right
                // checkbox state when it is bound again.
                if (isChecked) {
                    selectedProducts[position].isChecked = true
                    selectedObjectsListener.onDataReceivedFromFilterDialog("ADD", selectedProducts[position])
                } else {
                    selectedProducts[position].isChecked = false
                    selectedObjectsListener.onDataReceivedFromFilterDialog("REMOVE", selectedProducts[position])
                }
            }
        })

    }
}
