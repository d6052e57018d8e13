/*
 * Shows a list of labs as rows with name, ID, accreditation, distance, locality and city, a round
 * picture and an offers button. RecyclerView asks for the count, inflates a row per holder and
 * binds each lab by position, while Picasso loads the picture through transformImg. Each row's
 * taps are sent back to the hosting activity, which must be a SearchLabsActvity or a
 * MyLabsActvity, with the row position. The value passed in as "myLabs" hides the order button and
 * the distance.
 */
package com.zalvovel.labs.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader.TileMode
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalvovel.labs.SearchLabsActvity
import com.zalvovel.labs.activities.MyLabsActvity
import com.zalvovel.labs.model.LabModels
import com.zalvovel.qural.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

import java.util.ArrayList

class SearchLabsRecyclerAdapter(val items: ArrayList<LabModels>, val context: Context, val  value : String) : RecyclerView.Adapter<ViewHolder>() {

    // Gets the number of items
    override fun getItemCount(): Int {
        return items.size
    }

    // Inflates the item views
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.search_lab_item, viewGroup, false))
    }

    /**
     * Fills every view of the row from items[i] and sets its listeners. Each listener captures i
     * as it was at bind time.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        val lab = items.get(i)
        viewHolder.labName.text = lab!!.firstName
        viewHolder.labId.text = "ID: "+lab.id
        // Accreditation is hidden when it is null or empty.
        if(lab.accreditation !=null && !(lab.accreditation).equals(""))
          viewHolder.textAccreditation.text = lab.accreditation+""
        else
            viewHolder.textAccreditation.setVisibility(View.GONE)

        // Distance is shown with a "km" suffix, for example "2.5km". The literal string "null"
        // counts as missing.
        if(lab.distance !=null && !(lab.distance).equals("null"))
            viewHolder.textDistance.text = lab.distance+"km"
        else
            viewHolder.textDistance.setVisibility(View.GONE)

        // Locality and city, each usable only when non-null, non-empty and not "null", give
        // "locality, city" when both are present, otherwise the one that is present, otherwise the
        // view is hidden.
        if ((lab.address.locality != null && lab.address.locality.isNotEmpty() && !(lab.address.locality).equals("null")) && lab.address.city != null  && lab.address.city.isNotEmpty() && !(lab.address.city).equals("null")) {
            viewHolder.textCity.visibility = View.VISIBLE
            viewHolder.textCity.text = lab.address.locality + ", " + lab.address.city
        }
        else if (lab.address.locality != null && lab.address.locality.isNotEmpty() && !(lab.address.locality).equals("null")) {
            viewHolder.textCity.visibility = View.VISIBLE
            viewHolder.textCity.text = lab.address.locality
        }
        else if (lab.address.city != null  && lab.address.city.isNotEmpty()) {
            if(!(lab.address.city).equals("null")) {
                viewHolder.textCity.visibility = View.VISIBLE
                viewHolder.textCity.text = lab.address.city
            } else {
                viewHolder.textCity.visibility = View.GONE
            }
        } else {
            viewHolder.textCity.visibility = View.GONE
        }

      if(lab.profilePicString!=null) {

          // The placeholder icon shows while loading and on error. The transform makes the loaded
          // image circular, and "circle" is the key Picasso uses to cache the result.
          Picasso.with(context).load(lab.profilePicString).placeholder(R.drawable.lab_icon_new).error(R.drawable.lab_icon_new).transform(object : Transformation {

              @RequiresApi(Build.VERSION_CODES.M)
              override fun transform(source: Bitmap): Bitmap {

                  return transformImg(source, R.color.colorSecondaryGray2)
              }

              override fun key(): String {

                  return "circle"
              }

          }).into(viewHolder.patientImage)
      }
        else {
          // Without a URL, the default icon is set only on API 21 and above, where
          // Context.getDrawable exists.
          if(Build.VERSION.SDK_INT >= 21)
              viewHolder.patientImage.setImageDrawable(context.getDrawable(R.drawable.lab_icon_new))
      }

        // From the search screen this calls labItemClickListener, and from the labs list it calls
        // viewLabDetails.
        viewHolder.textOrderHere.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if(context is SearchLabsActvity)
                    context.labItemClickListener(i)
                else if(context is MyLabsActvity) {
                    context.viewLabDetails(i)
                }

            }
        })

        viewHolder.viewDetails.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if(context is MyLabsActvity)
                    context.viewLabDetails(i)
                else
                    (context as SearchLabsActvity).viewLabDetails(i)
            }
        })

        // Offers are enabled only for a count other than null, "null", "" or "0", so "3" shows
        // "Offers(3)" on the enabled colour.
        if(lab.offersCount != null && !lab.offersCount.equals("null") && !(lab.offersCount.equals("")) && !(lab.offersCount.equals("0"))) {
            viewHolder.textOffers.setText("Offers(" + lab.offersCount + ")")
            viewHolder.textOffers.isEnabled = true
            viewHolder.textOffers.setBackgroundColor(context.resources.getColor(R.color.offer_enabled))
        }
        else {
            viewHolder.textOffers.setText("Offers")
            viewHolder.textOffers.isEnabled = false
            viewHolder.textOffers.setBackgroundColor(context.resources.getColor(R.color.offer_disabled))
        }
        viewHolder.textOffers.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if(context is MyLabsActvity)
                    context.viewOffers(i)
                else
                    (context as SearchLabsActvity).viewOffers(i)
            }
        })

        // This runs after the views are set above, so for "myLabs" it overrides the distance shown
        // earlier.
        if(value.equals("myLabs")) {
            viewHolder.textOrderHere.visibility = View.GONE
            viewHolder.textDistance.visibility = View.GONE
        }

        // The holder is never reused for another item, so views hidden with GONE for one lab are
        // not carried over to the next. Some views are never set back to VISIBLE.
        viewHolder.setIsRecyclable(false)
    }



    /**
     * Center-crops the bitmap to a square, draws it as a filled circle, then adds a 10px ring in
     * the colour resource given. A 400x300 source gives size 300 and x=50, y=0, so the circle has
     * radius 150.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public fun transformImg(source : Bitmap, color: Int) : Bitmap {

        var size = Math.min(source.width, source.height);
        var x = (source.width - size) / 2;
        var y = (source.height - size) / 2;

        var squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // Bitmap.createBitmap can return the source itself when nothing is cut. The source is
        // recycled only when it is a separate bitmap, as Picasso expects when a transform returns
        // a new one.
        if (squaredBitmap != source) {
            source.recycle();
        }

        var bitmap = Bitmap.createBitmap(size, size, squaredBitmap.config);

        var canvas = Canvas(bitmap);
        var paint = Paint();
        var shader : BitmapShader ?= null
        shader = BitmapShader(squaredBitmap, TileMode.CLAMP, TileMode.CLAMP);
        paint.setShader(shader!!);
        paint.isAntiAlias = true;

        var r = size/2f;
        // The first pass fills the circle with the cropped image. The second pass, without the
        // shader, strokes its outline.
        canvas.drawCircle(r, r, r, paint);
        paint.setShader(null)
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.resources.getColor(color));
        paint.setStrokeWidth(10f)
        canvas.drawCircle(r, r, r, paint);
        // The cropped copy has been drawn into the result and is no longer needed.
        squaredBitmap.recycle();
        return bitmap;

    }
 }
