package com.cylelix.lom.login

import android.os.Bundle
import android.widget.TextView
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R

// Stand-in for the sign-in service's screen (not rebuilt): it only shows what it was opened for,
// "login" or the `name` extra ("registration", "showContent" followed by the `training` extra).
class LoginActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<TextView>(R.id.loginPurposeTextView).text =
            listOfNotNull(intent.getStringExtra("name") ?: "login", intent.getStringExtra("training")).joinToString(" ")
    }
}
