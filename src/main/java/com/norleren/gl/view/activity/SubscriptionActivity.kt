/*
 * Builds the paywall as a scrolling column of buttons: the premium status, the current plan filled
 * in later, manage and restore, then one button per plan in the order of each enum. The region
 * picks the PaywallActions once per creation. Purchases go through BillingManager, and a flow that
 * cannot start is reported at once. Because the activity registers itself as the billing listener,
 * the end of a purchase arrives as onSuccess or onError.
 */
package com.norleren.gl.view.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.billing.BillingEventListener
import app.billing.BillingManager
import app.billing.MonitorPlan
import app.billing.PaywallActions
import app.billing.PurchasePlan
import app.billing.SubscriptionProduct
import app.billing.UserSubscriptionManager
import app.billing.UserYookassaManager
import app.geoloc.ui.getKglFromActivity
import com.norleren.gl.KGL
import com.norleren.gl.R
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The paywall: the family's premium state and every plan with its price; a plan's button starts
 * its purchase through BillingManager. The current plan and its management come from the region's
 * PaywallActions (YooKassa in Russia, else Play); restore asks BillingManager.restoreSubscription.
 */
class SubscriptionActivity : AppCompatActivity(), BillingEventListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(this).apply {
            // expireTime is read as epoch milliseconds and formatted in the device's default date
            // style.
            text = if (KGL.isSubscribed()) getString(R.string.premium_until, DateFormat.getDateInstance().format(Date(KGL.expireTime)))
            else getString(R.string.premium_none)
        })
        val familyKey = getKglFromActivity().familyKey
        val actions: PaywallActions = if (BillingManager.isRussia) UserYookassaManager() else UserSubscriptionManager()
        val current = TextView(this).apply { id = R.id.current_plan }
        list.addView(current)
        lifecycleScope.launch {
            // The answer may arrive off the main thread, so the text is set through runOnUiThread.
            actions.fetchSubInfo(familyKey) { info ->
                runOnUiThread {
                    // The status above already says when there is none.
                    if (info.isActive) current.text = getString(R.string.current_plan, info.type, info.price)
                }
            }
        }
        list.addView(planButton(getString(R.string.manage_subscription)) {
            // On success the activity is recreated, so the status and current plan are built again
            // from fresh data.
            actions.openPremiumSubscriptions(this, familyKey, { recreate() }, { toast(R.string.manage_failed) })
        })
        list.addView(planButton(getString(R.string.restore_purchase)) {
            lifecycleScope.launch {
                // restoreSubscription suspends inside lifecycleScope; a null result means nothing
                // was found to restore.
                val restored = BillingManager.restoreSubscription()
                toast(if (restored == null) R.string.restore_not_found else R.string.restore_done)
            }
        })
        SubscriptionProduct.values().forEach { plan ->
            list.addView(planButton(getString(R.string.plan_period, plan.title, plan.price)) { purchased(BillingManager.purchaseGlobal(this, plan)) })
        }
        PurchasePlan.values().forEach { plan ->
            val period = getString(if (plan == PurchasePlan.ONE_YEAR) R.string.product_year else R.string.product_month)
            list.addView(planButton(getString(R.string.plan_period, period, plan.price ?: getString(R.string.price_unknown))) { purchased(BillingManager.purchaseSubscription(this, plan)) })
        }
        MonitorPlan.values().forEach { plan ->
            val label = if (plan == MonitorPlan.MINS_UNLIM_MONTH) getString(R.string.plan_unlimited, plan.price)
            else getString(R.string.plan_minutes, plan.minutes, plan.price)
            list.addView(planButton(label) { purchased(BillingManager.purchaseMins(this, plan)) })
        }
        BillingManager.setBillingListener(this)
        setContentView(ScrollView(this).apply { addView(list) })
    }

    private fun planButton(label: String, purchase: () -> Unit) =
        Button(this).apply {
            text = label
            setOnClickListener { purchase() }
        }

    /** A purchase flow that could not start is reported at once; its end comes through the listener. */
    private fun purchased(started: Boolean) {
        if (!started) toast(R.string.purchase_unavailable)
    }

    private fun toast(text: Int) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

    /**
     * Every error code shows the same message.
     */
    override fun onError(code: Int) = toast(R.string.purchase_failed)

    override fun onSuccess() = toast(R.string.purchase_done)
}
