/*
 * Binds a list of UserCase models to grid cells for an AdapterView. Recycled cells are reused
 * through a UserCaseHolder kept in each cell's tag, so findViewById runs once per inflated view.
 * Each bind looks up the model's image and description strings as drawable and string resource
 * names at runtime. It then styles the cell as selected or not by checking whether the
 * application's eGMetrics contains the model's metricType.
 */
package com.mivatia.ava_beta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.google.android.material.card.MaterialCardView
import com.mivatia.ava_beta.R
import com.mivatia.ava_beta.applications.AvaApplication
import com.mivatia.ava_beta.models.UserCase
import com.mivatia.ava_beta.widgets.TypefaceTextView

class UserCaseAdapter(private val context: Context, private val userCases: ArrayList<UserCase>) : BaseAdapter() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return userCases.size
    }

    override fun getItem(index: Int): Any {
        return userCases[index]
    }

    override fun getItemId(index: Int): Long {
        // The position doubles as the id, so ids follow positions rather than items when the list
        // changes.
        return index.toLong()
    }

    override fun getView(index: Int, view: View?, parent: ViewGroup): View {

        val userCaseHolder: UserCaseHolder
        val convertView: View
        if(view == null) {
            convertView = this.layoutInflater.inflate(R.layout.layout_user_case_grid, parent, false)
            userCaseHolder = UserCaseHolder(convertView)
            convertView.tag = userCaseHolder
        }
        else {
            convertView = view
            // The cast holds only for views this adapter inflated, since only those get a
            // UserCaseHolder tag.
            userCaseHolder = view.tag as UserCaseHolder
        }

        // Image and description are resolved by resource name from the model
        userCaseHolder.userCaseImage?.setImageResource(this.context.resources.getIdentifier(
                userCases[index].image,
                "drawable",
                this.context.packageName))

        // A name with no matching string resource makes getIdentifier return 0, and getString(0)
        // then throws Resources.NotFoundException.
        userCaseHolder.userCaseDescription?.text = this.context.getString(
                this.context.resources.getIdentifier(
                        userCases[index].description,
                        "string",
                        this.context.packageName))



        // Both branches set the check mark and the stroke, because a recycled cell would otherwise
        // keep the previous item's selected look.
        if(AvaApplication.getInstance().eGMetrics.contains(this.userCases[index].metricType)) {
            userCaseHolder.userCaseCheckMark?.visibility = View.VISIBLE
            userCaseHolder.userCaseLayout?.strokeColor = ContextCompat.getColor(this.context, R.color.ava_blue_color)
        }
        else {
            // INVISIBLE rather than GONE keeps the check mark's space, so selected and unselected
            // cells lay out alike.
            userCaseHolder.userCaseCheckMark?.visibility = View.INVISIBLE
            userCaseHolder.userCaseLayout?.strokeColor = ContextCompat.getColor(this.context, R.color.colorDivider)
        }

        return convertView
    }

    /**
     * Each field is null when the view is null or lacks that id, and the ?. calls in getView then
     * skip it.
     */
    class UserCaseHolder(view: View?) {

        val userCaseLayout: MaterialCardView? = view?.findViewById(R.id.user_case_layout)
        val userCaseDescription: TypefaceTextView? = view?.findViewById(R.id.user_case_description)
        val userCaseImage: AppCompatImageView? = view?.findViewById(R.id.user_case_image)
        val userCaseCheckMark: AppCompatImageView? = view?.findViewById(R.id.user_case_check_mark)

    }
}
