package com.norleren.gl.view.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.billing.BillingManager
import app.billing.MonitorPlan
import app.billing.PurchasePlan
import app.billing.SubscriptionProduct
import com.norleren.gl.KGL
import com.norleren.gl.R
import java.text.DateFormat
import java.util.Date

/**
 * The paywall: the family's premium state and every plan with its price; a plan's button starts
 * its purchase through BillingManager.
 */
class SubscriptionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(this).apply {
            text = if (KGL.isSubscribed()) getString(R.string.premium_until, DateFormat.getDateInstance().format(Date(KGL.expireTime)))
            else getString(R.string.premium_none)
        })
        SubscriptionProduct.values().forEach { plan ->
            list.addView(planButton("${plan.name}: ${plan.price}") { BillingManager.purchaseGlobal(this, plan) })
        }
        PurchasePlan.values().forEach { plan ->
            list.addView(planButton("${plan.name}: ${plan.price ?: "-"}") { BillingManager.purchaseSubscription(this, plan) })
        }
        MonitorPlan.values().forEach { plan ->
            list.addView(planButton("${plan.name}: ${plan.price}") { BillingManager.purchaseMins(this, plan) })
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    private fun planButton(label: String, purchase: () -> Unit) =
        Button(this).apply {
            text = label
            setOnClickListener { purchase() }
        }
}
