/*
 * Collects feedback text and hands it to a mail app that the user picks from a chooser, then
 * closes.
 */
package com.evraria.lib_base.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils

/**
 * 意见反馈: the text goes to the user's mail app.
 */
class FeedBackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = EditText(this).apply {
            hint = "请输入您的意见或建议"
            gravity = Gravity.TOP
            minLines = 5
        }
        val submit = Button(this).apply { text = "提交" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(submit)
        })
        submit.setOnClickListener {
            // Trimming means input of only spaces or newlines counts as empty and is refused with
            // a toast.
            val text = input.text.toString().trim()
            if (text.isEmpty()) {
                ToastUtils.showShort("请输入反馈内容")
                return@setOnClickListener
            }
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle mailto.
            // Subject and body are filled in, and no recipient is set.
            val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, "意见反馈")
                .putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(mail, "意见反馈"))
            // Finishes right after starting the chooser, so the typed text is gone if the user
            // backs out.
            finish()
        }
    }
}
