/*
 * Lists the text half of (label, value) pairs and hands the value half back to callers. Row views
 * come from ArrayAdapter, and getView marks the row whose value equals selectedItem with activated
 * state and a tick icon. A row click passes that row's value to the registered ItemClickListener.
 * CustomFilter matches labels against originalList and stores the result in filteredList, and
 * getCount reports the size of filteredList.
 */
package com.torrivo.certrax.common.customViews

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.torrivo.certrax.R

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class CustomArrayAdapter<T>(context: Context, resource: Int, textViewResourceId: Int, objects: List<Pair<String, T>>)
    : ArrayAdapter<String>(context, resource, textViewResourceId, objects.map { it.first }) {

    // Each row's value is compared with this by equality in getView; while it is null, getView
    // leaves the activated state and icon of every row unchanged.
    var selectedItem : T? = null

    private var listener: ItemClickListener<T>? = null

    constructor(context: Context, resource: Int, textViewResourceId: Int, objects: Array<Pair<String, T>>)
            : this(context, resource, textViewResourceId, objects.toList())

    // Snapshot of all labels that CustomFilter searches, so a narrowed result never becomes the
    // source for the next search.
    private var originalList: List<String> = emptyList()
    private var filteredList: List<String> = emptyList()
    private var filteredObjects: List<Pair<String, T>> = emptyList()
    private var objects: List<Pair<String, T>>? = null
    private var textViewId: Int? = null

    // Builds the label lists and a copy of the pairs from the constructor's objects, so
    // filteredList starts out holding every label.
    init {
        this.textViewId = textViewResourceId
        this.objects = objects
        this.filteredList = objects.map { it.first }
        this.originalList = ArrayList(this.filteredList)
        this.filteredObjects = ArrayList(objects)
    }

    fun setItemClickListener(listener: ItemClickListener<T>) {
        this.listener = listener
    }

    interface ItemClickListener<T> {
        fun onItemClicked(item: T)
    }

    // The row count follows the last filter result, not the full list held by ArrayAdapter.
    override fun getCount(): Int {
        return this.filteredList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view = super.getView(position, convertView, parent)
        textViewId?.also {
            if(selectedItem != null) {
                // With selectedItem = 3 and a row whose pair is ("Three", 3), current is true and
                // the tick drawable is set at the end side of the text.
                val current = objects?.get(position)?.second == selectedItem
                view.findViewById<TextView>(it).isActivated = current
                view.findViewById<TextView>(it).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (current) context.getDrawable(R.drawable.tick_ic) else null, null)
            }
        }

        // The click looks up the pair at this position in objects.
        view.setOnClickListener {
            objects?.run {
                listener?.onItemClicked(this[position].second)
            }
        }
        return view
    }

    inner class CustomFilter : Filter() {

        override fun performFiltering(text: CharSequence?): Filter.FilterResults {
            val results = Filter.FilterResults()

            // Refills the search source from the current labels when it has been emptied.
            if (this@CustomArrayAdapter.originalList.isEmpty()) {
                this@CustomArrayAdapter.originalList = ArrayList<String>(this@CustomArrayAdapter.filteredList)
            }

            // Null or blank input returns a copy of all labels; otherwise matching ignores case,
            // so "cert" keeps "Fire Cert" and drops "Permit".
            if (text.isNullOrBlank()) {
                val list = ArrayList<String>(this@CustomArrayAdapter.originalList)
                results.values = list
                results.count = list.size
            } else {
                val array = ArrayList<String>()
                for (it in this@CustomArrayAdapter.originalList) {
                    if (it.contains(text, true)) {
                        array.add(it)
                    }
                }
                results.values = array
                results.count = array.size
            }

            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {

            // Missing results leave an empty list, so getCount becomes 0.
            this@CustomArrayAdapter.filteredList = (results?.values as List<String>?) ?: emptyList()

            results?.run {
                // A zero count invalidates the data set instead of reporting a change.
                if (this.count > 0) {
                    this@CustomArrayAdapter.notifyDataSetChanged()
                } else {
                    this@CustomArrayAdapter.notifyDataSetInvalidated()
                }
            }
        }

    }
}
