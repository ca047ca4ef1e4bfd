/*
 * Builds a dialog anchored to the top of the screen that shows one permission message. The nested
 * Builder collects settings through chained setters, and create() then inflates the layout, puts
 * the stored message into its text view and configures the dialog window. Each create() call
 * returns a new dialog.
 */
package com.welnenix.yangsheng.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.welnenix.yangsheng.v2.R

/**
 * A null context fails right away here, because the !! throws a NullPointerException before the
 * Dialog constructor runs.
 */
class CommonPermissionDialog(context: Context?, themeResId: Int) :
    Dialog(context!!, themeResId) {
    class Builder(private val context: Context) {
        private var message: String? = null
        private var title: String? = null
        private var positiveButtonContent: String? = null
        private var negativeButtonContent: String? = null
        private var contentView: View? = null
        private var heightOffSize: Float = 0f
        private var withOffSize:Float = 0f
       /**
        * These callbacks are lateinit, so reading one before its setter has run throws
        * UninitializedPropertyAccessException.
        */
       lateinit var  onSelectItemClick: () -> Unit
       lateinit var  onCloseItemClick: () -> Unit
        /**
         * This is reassigned on each create() call to the text view of the layout just inflated.
         */
        private lateinit var permissionText: TextView
        private var positiveButtonListener: DialogInterface.OnClickListener? =
            null
        private var negativeButtonListener: DialogInterface.OnClickListener? =
            null

        fun setOnSelectItemClickListener(onItemClick: () -> Unit) {
           this.onSelectItemClick = onItemClick
        }

        fun setonOnCloseItemClickListener(onItemClick: () -> Unit) {
          this.onCloseItemClick = onItemClick
        }
        private var color: Int = 0
        /**
         * Set the Dialog title from String
         */
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Set the Dialog title from resource
         */
        fun setTitle(title: Int): Builder {
            // getText returns a CharSequence. If the resource carries styling spans, it is not a
            // String, and this cast throws ClassCastException.
            this.title = context.getText(title) as String
            return this
        }

        /**
         * Set the Dialog message from String
         */
        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setMessageColor(color: Int):Builder{
            this.color = color
            return this
        }


        /**
         * Set the positive button resource and it's listener
         */
        fun setPositiveButton(
            positiveButtonText: String,
            listener: DialogInterface.OnClickListener
        ): Builder {
            positiveButtonContent = positiveButtonText
            positiveButtonListener = listener
            return this
        }

        fun setPositiveButton(
            positiveButtonText: Int,
            listener: DialogInterface.OnClickListener
        ): Builder {
            // This cast has the same rule as the title resource: a styled string resource fails
            // with ClassCastException.
            positiveButtonContent =
                (context.getText(positiveButtonText) as String)
            positiveButtonListener = listener
            return this
        }

        /**
         * Set the negative button resource and it's listener
         */
        fun setNegativeButton(
            negativeButtonText: String,
            listener: DialogInterface.OnClickListener
        ): Builder {
            negativeButtonContent = negativeButtonText
            negativeButtonListener = listener
            return this
        }

        fun setNegativeButton(
            negativeButtonText: Int,
            listener: DialogInterface.OnClickListener
        ): Builder {
            negativeButtonContent =
                (context.getText(negativeButtonText) as String)
            negativeButtonListener = listener
            return this
        }

        fun setContentView(v: View): Builder {
            this.contentView = v
            return this
        }

        fun setWith(v:Float):Builder{
            this.withOffSize = v
            return this
        }
        /**
         * This overload stores the height offset. Kotlin picks it over setContentView(View) by the
         * Float argument type.
         */
        fun setContentView(v:Float):Builder{
            this.heightOffSize = v
            return this
        }
        fun create(): CommonPermissionDialog {
            // instantiate the dialog with the custom Theme
            val dialog =
                CommonPermissionDialog(context, R.style.TopDialog)
            // The layout is inflated with a null root, so its root layout params are not resolved
            // against a parent at this point.
            val layout = (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.common_permission_dialog_layout, null)
            // The view is added with WRAP_CONTENT size here. The setContentView call below then
            // replaces the window content with the same layout view.
            dialog.addContentView(
                layout, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            permissionText = layout.findViewById(R.id.permission_dialog_text)
            // If no message was set, message is null, and TextView shows that as empty text.
            permissionText!!.text = message

            dialog.setContentView(layout)
            dialog.setCanceledOnTouchOutside(true)
            // A Dialog creates its window in its constructor, so the !! does not fail here.
            val window: Window = dialog.window!!
            val params = window.attributes
            window.setGravity(Gravity.TOP)
            // The mask equals the flag, so only the fullscreen bit changes and the other window
            // flags are left as they were.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // Color 0 is fully transparent, so only the inflated layout's own background shows.
            window.setBackgroundDrawable(ColorDrawable(0))
            // params is the same attributes object read earlier. Assigning it back makes the
            // window apply its current attributes again.
            window.attributes = params

            return dialog
        }
    }
}
