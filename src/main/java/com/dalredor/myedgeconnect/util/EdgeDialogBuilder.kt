/*
 * Builds and shows a single app-wide AlertDialog from a layout, wiring click listeners to its
 * views by id. Build collects the layout and listeners through chained setters. build then
 * inflates the layout, creates the dialog and shows it. The dialog lives in a companion field
 * shared by every Build, so a new one first dismisses whichever is showing.
 */
package com.dalredor.myedgeconnect.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dalredor.myedgeconnect.core.R

class EdgeDialogBuilder {


    class Build{

        private var layoutRes: Int? = null

        private val clickMap: HashMap<Int, View.OnClickListener> = HashMap()

        fun setLayoutRes(@LayoutRes layoutRes: Int): Build{
            this.layoutRes = layoutRes
            return this
        }

        fun addClick(@IdRes idRes: Int, clickEvent: View.OnClickListener) : Build{
            // A second listener for the same id replaces the first.
            this.clickMap[idRes] = clickEvent
            return this
        }

        fun build(context: AppCompatActivity, parent: ViewGroup){
            // Does nothing for a finishing or destroyed activity, and nothing shows when no layout
            // was set.
            if(!context.isFinishing && !context.isDestroyed) {
                dismissCurrentDialog()
                layoutRes?.let { layout ->
                    val view: View = LayoutInflater.from(context).inflate(layout, parent, false)

                    dialog = AlertDialog.Builder(context, R.style.Dialog).setView(view).create()

                    this.clickMap.forEach {
                        view.findViewById<View>(it.key)?.setOnClickListener(it.value)
                    }

                    // Any view with the close id dismisses the dialog. This is set after the click
                    // map, so it replaces a mapped listener on that id.
                    view.findViewById<View?>(R.id.close)?.setOnClickListener {
                        dialog?.dismiss()
                    }

                    dialog?.show()
                }
            }
        }

        companion object{

            private var dialog: AlertDialog? = null

            fun dismissCurrentDialog() {
                if (dialog != null && dialog!!.isShowing)
                    dialog?.dismiss()
                // Not kept past dismissal, so it holds no finished activity.
                dialog = null
            }
        }
    }
}
