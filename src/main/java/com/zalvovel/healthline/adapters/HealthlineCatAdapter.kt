/*
 * Shows health categories as cards, each with an image, a name and a video count, and opens the
 * category's video screen when a card that has at least one video is tapped. onCreateViewHolder
 * inflates a card layout, and ViewHolder looks up its four views once. onBindViewHolder fills
 * those views from the list item at the given position and attaches the click handler. Taps are
 * debounced by a timestamp kept in the companion object, so the one-second window is shared by
 * every instance of this adapter, not kept per card.
 */
package com.zalvovel.healthline.adapters

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.balysv.materialripple.MaterialRippleLayout
import com.zalvovel.Utils.Tools
import com.zalvovel.healthline.activity.HealthlineCatVideosActivity
import com.zalvovel.healthline.models.HealthlineSingleCategory
import com.zalvovel.qural.R

public class HealthlineCatAdapter(
    var mContext: Context,
    var mHealthlineSingleCategoryList: List<HealthlineSingleCategory>
) :
    RecyclerView.Adapter<HealthlineCatAdapter.ViewHolder>() {

    //methods
    override fun getItemCount(): Int {
        return mHealthlineSingleCategoryList.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val healthlineSingleCategory = mHealthlineSingleCategoryList.get(position)

        Tools.displayImageOriginal(
            mContext,
            holder.categoryimage_bg,
            healthlineSingleCategory.getSpecialityImage()
        )

        holder.category_title.text = healthlineSingleCategory.getSpecialityName()
        // The count is rendered through toString with a fixed suffix, so 12 becomes "12 Videos"
        // and 1 becomes "1 Videos".
        holder.category_vidoes_count.text =
            "${healthlineSingleCategory.getvideos_count().toString()} Videos"


        // The lambda captures this position's item, so rebinding a recycled holder replaces the
        // listener with one for the new item.
        holder.clcikView.setOnClickListener {
            // ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            // The timestamp is updated before the count check, so a tap on an empty category still
            // starts a new one-second window.
            mLastClickTime = SystemClock.elapsedRealtime();

            // The count is parsed from its string form: "0" gives 0, so nothing happens; "3" gives
            // 3, so the video screen opens.
            if (Integer.parseInt(healthlineSingleCategory.getvideos_count().toString()) > 0) {
                val intent = Intent(mContext, HealthlineCatVideosActivity::class.java)
                intent.putExtra("specialaisation_id", healthlineSingleCategory.getSpecialityId())
                intent.putExtra("specialaisation_name", healthlineSingleCategory.getSpecialityName())
                mContext.startActivity(intent)
            }
        }

    }

    companion object {
        /**
         * Holds the elapsedRealtime of the last accepted tap, a clock that is not affected by
         * wall-clock changes.
         */
        private var mLastClickTime: Long = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.healthline_cat_item_view,
                parent,
                false
            )
        )
    }


    /**
     * Each view is found once per inflated card, so binding only sets values and does not search
     * the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var categoryimage_bg: ImageView
        var category_title: TextView
        var category_vidoes_count: TextView
        var clcikView: MaterialRippleLayout

        init {
            categoryimage_bg = itemView.findViewById(R.id.categoryimage_bg)
            category_title = itemView.findViewById(R.id.category_title)
            category_vidoes_count = itemView.findViewById(R.id.category_vidoes_count)
            clcikView = itemView.findViewById(R.id.clcikView)
        }
    }

}
