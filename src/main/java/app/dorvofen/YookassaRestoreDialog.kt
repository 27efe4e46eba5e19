/*
 * Restores a subscription in a dialog. The user types card digits and either picks a purchase date
 * or ticks the digital-payments box, then a Firebase callable function is queried and the returned
 * payments are matched against the typed digits. onCreateDialog builds the window and wires the
 * buttons, date picker, checkbox and progress bar. onStart then gathers the four digit fields, and
 * their watchers keep last4 current. The retry button starts fetchSubscriptions, and
 * RestoreResultHandler turns a matching payment into a family key and end time for the callback.
 * Every outcome ends in showMessage, which swaps the input layout for the message layout.
 */
package app.dorvofen

import com.norleren.gl.R
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import java.time.Instant
import java.util.Calendar
import kotlin.math.roundToInt
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class YookassaRestoreDialog : DialogFragment() {

    private lateinit var progressBar: ProgressBar
    private lateinit var purchaseDate: String
    /**
     * Receives the family key and the subscription end time in epoch milliseconds; when null, a
     * successful match only shows the success message.
     */
    private var callback: ((String, Long) -> Unit)? = null
    private lateinit var checkBox: CheckBox
    /**
     * Concatenation of the digit fields as typed; it may hold fewer than four characters when some
     * fields are empty.
     */
    private var last4: String = ""
    private lateinit var dialogView: Dialog
    private lateinit var inputList: List<EditText>
    private lateinit var datePicker: DatePicker

    // ---------------------- UI ----------------------

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = Dialog(requireContext()).apply {
            setContentView(R.layout.dialog_restore_purchase)
            window?.apply {
                setGravity(Gravity.CENTER)
                // The window takes 90% of the screen width and 80% of its height, so a
                // 1080-pixel-wide screen gives a 972-pixel-wide dialog.
                val width = (resources.displayMetrics.widthPixels * 0.90).roundToInt()
                val height = (resources.displayMetrics.heightPixels * 0.80).roundToInt()
                setLayout(width, height)
                setBackgroundDrawableResource(android.R.color.transparent)
                setDimAmount(0.8f) // прозрачность фона
            }
        }

        // These setup calls look views up on dialogView, so they must run after setContentView
        // above.
        setupButtons()
        setupDatePicker()
        setupCheckBox()
        setupProgressBar()

        return dialogView
    }

    override fun onStart() {
        super.onStart()
        dialogView.setCanceledOnTouchOutside(false)

        // The list order sets both the focus movement between fields and the digit order in last4.
        val codeInputs = listOf(
            dialogView.findViewById<EditText>(R.id.first_digit),
            dialogView.findViewById<EditText>(R.id.second_digit),
            dialogView.findViewById<EditText>(R.id.third_digit),
            dialogView.findViewById<EditText>(R.id.fourth_digit),
        )
        inputList = codeInputs
        // Watchers are attached here rather than in onCreateDialog, so collectCode never runs
        // before inputList is assigned.
        attachInputWatchers(codeInputs)
    }

    // ---------------------- Setup ----------------------

    private fun setupButtons() {
        dialogView.findViewById<TextView>(R.id.close).setOnClickListener { onCloseClicked(it) }
        dialogView.findViewById<TextView>(R.id.retry).setOnClickListener { onRetryClicked(it) }
        dialogView.findViewById<TextView>(R.id.cancel).setOnClickListener { onCancelClicked(it) }
    }

    private fun setupDatePicker() {
        datePicker = dialogView.findViewById(R.id.datePickerPurchase)
        val today = Calendar.getInstance()
        val year = today.get(Calendar.YEAR)
        val month = today.get(Calendar.MONTH)
        val day = today.get(Calendar.DAY_OF_MONTH)

        // Defaults the date to today at 23:59. Calendar months start at 0 and LocalDateTime months
        // at 1, hence month + 1 (March is 2 in Calendar, 3 here); the formatted text carries no
        // zone offset.
        purchaseDate = LocalDateTime.of(year, month + 1, day, 23, 59)
            .format(DateTimeFormatter.ISO_DATE_TIME)

        // The listener fires on each change, so purchaseDate always follows the picker.
        datePicker.init(year, month, day) { _, y, m, d ->
            onDateSelected(y, m, d)
        }
    }

    private fun setupCheckBox() {
        checkBox = dialogView.findViewById<CheckBox>(R.id.useDigitalPayments).apply {
            setOnClickListener { onCheckBoxToggled(it) }
        }
    }

    private fun setupProgressBar() {
        progressBar = dialogView.findViewById(R.id.progressBar)
    }

    // ---------------------- UI Actions ----------------------

    private fun onCloseClicked(view: View) {
        dialogView.dismiss()
    }

    private fun onRetryClicked(view: View) {
        fetchSubscriptions()
    }

    private fun onCancelClicked(view: View) {
        dialogView.dismiss()
    }

    private fun onDateSelected(year: Int, month: Int, day: Int) {
        purchaseDate = LocalDateTime.of(year, month + 1, day, 23, 59)
            .format(DateTimeFormatter.ISO_DATE_TIME)
    }

    private fun onCheckBoxToggled(view: View) {
        val checked = (view as CheckBox).isChecked
        // In digital-payments mode no date is sent, so the picker and its label are hidden.
        datePicker.visibility = if (checked) View.GONE else View.VISIBLE
        dialogView.findViewById<TextView>(R.id.tv_set_purchase_date).visibility =
            if (checked) View.GONE else View.VISIBLE
    }

    private fun onCodeKeyPressed(index: Int, codeInputs: List<EditText>, view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Delete on any field but the first moves focus to the previous field with the cursor at
        // its end; returning false leaves the key to the default handling.
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
            if (index > 0) {
                codeInputs[index - 1].apply {
                    requestFocus()
                    setSelection(length())
                }
            }
        }
        return false
    }

    // ---------------------- Watchers ----------------------

    fun attachInputWatchers(codeInputs: List<EditText>) {
        codeInputs.forEachIndexed { index, editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                // Rebuilding the code on every change keeps last4 in step with all four fields,
                // including deletions.
                override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    collectCode()
                }

                override fun afterTextChanged(text: Editable?) {
                    // Typing one character advances focus; the last field keeps focus, and a field
                    // holding more than one character does not advance.
                    if (text?.length == 1 && index < codeInputs.size - 1) {
                        codeInputs[index + 1].requestFocus()
                    }
                }
            })

            editText.setOnKeyListener { view, keyCode, event ->
                onCodeKeyPressed(index, codeInputs, view, keyCode, event)
            }
        }
    }

    fun collectCode() {
        // Empty fields contribute nothing, so fields "1", "", "3", "4" give "134".
        last4 = inputList.joinToString("") {
            if (it.text.isNullOrEmpty()) "" else it.text.toString()
        }
    }

    // ---------------------- Networking ----------------------

    private fun fetchSubscriptions() {
        progressBar.visibility = View.VISIBLE
        Log.d("YookassaRestoreDialog", "purchaseDate - $purchaseDate, last4 - $last4")
        // The checkbox picks both the callable and its payload. Both payloads send amount 100. The
        // date payload sends the time with mode "lte" but no digits, so matching on last4 happens
        // only in the result handler.
        val functions = if (checkBox.isChecked) {
            FirebaseFunctions.getInstance().getHttpsCallable("getYooPaymentsSubsByDigitals")
        } else {
            FirebaseFunctions.getInstance().getHttpsCallable("getYooPaymentsSubs")
        }
        val data = if (checkBox.isChecked) {
            mapOf(
                "amount" to 100,
                "last4" to last4
            )
        } else {
            mapOf(
                "time" to purchaseDate,
                "amount" to 100,
                "mode" to "lte"
            )
        }

        // The catch covers exceptions thrown while starting the call; failures of the call itself
        // arrive through reportError.
        try {
            Log.d("YookassaRestoreDialog", "use data: ${checkBox.isChecked}")
            functions
                .call(data)
                .addOnSuccessListener(RestoreResultHandler())
                .addOnFailureListener { reportError(it) }
        } catch (e: Exception) {
            Log.wtf("YookassaRestoreDialog", "error func: ${e.localizedMessage}")
            showMessage("Произошла ошибка:\n${e.localizedMessage}", isError = true)
        }
    }

    /**
     * An inner class so it can read the dialog's last4 and callback; last4 is read when the result
     * arrives, not when the request was sent.
     */
    private inner class RestoreResultHandler : (HttpsCallableResult) -> Unit {
        override fun invoke(result: HttpsCallableResult) {
            handleResult(result)
        }

        fun handleResult(result: HttpsCallableResult) {
            if (result.data != null) {
                val resultData = result.data as Map<String, Any>
                Log.d("YookassaRestoreDialog", "data from func: $resultData")

                // Any status other than 200, including a missing one, leads to the same status
                // message.
                if (resultData["status"] == 200) {
                    val paymentItems: List<PaymentInfo> = parseItems(resultData)
                    Log.d("YookassaRestoreDialog", "first payment: ${paymentItems.firstOrNull()}")

                    // Payments lacking a payment method or card are dropped, and only the first
                    // remaining match is used below.
                    val filterdList = paymentItems.filter {
                        it.paymentMethod?.card?.last4 == last4
                    }

                    if (filterdList.isNotEmpty()) {
                        val famKey = filterdList.first().metadata?.get("famKey") as String?
                        val period = filterdList.first().metadata?.get("period") as String?
                        val createdAtStr = filterdList.first().createdAt

                        // A missing family key is reported before the creation time and period are
                        // checked.
                        if (famKey == null) {
                            showMessage(
                                message = "Семья не указана.\nОбратитесь в техподдержку после авторизации.",
                                isError = true
                            )
                        } else if (createdAtStr != null && period != null) {
                            // createdAt must be an ISO-8601 instant with an offset, such as a
                            // trailing Z, or parse throws here.
                            val createdAt = Instant.parse(createdAtStr).toEpochMilli()
                            // A "month" period adds 31 days (2,678,400,000 ms); any other period
                            // adds 364 days (31,449,600,000 ms). The Long literal keeps the final
                            // multiplication in Long.
                            val endMillis =
                                createdAt + if (period == "month") 31 * 24 * 60 * 60 * 1000L
                                else 364 * 24 * 60 * 60 * 1000L
                            // Success shows an empty message under the success title set in
                            // showMessage.
                            showMessage("", isError = false)
                            callback?.invoke(famKey, endMillis)
                        } else {
                            showMessage("Не указан срок действия подписки.\nОбратитесь в техподдержку после авторизации.",
                                isError = true)
                        }

                        Log.d("YookassaRestoreDialog", "filterdList - $filterdList,\nfamKey - $famKey")
                    } else {
                        Log.d("YookassaRestoreDialog", "filteredList is Empty")
                        showMessage(
                            message = "Подписка не найдена.\nОбратитесь в техподдержку после авторизации.",
                            isError = true
                        )
                    }
                } else {
                    showMessage("Ошибка: статус 500", true)
                }
            } else {
                // Null result data falls back to the default error text.
                showMessage()
            }
        }
    }

    /**
     * Receives failures of the callable task and shows the exception text to the user.
     */
    private fun reportError(e: Exception) {
        Log.wtf("YookassaRestoreDialog", "error func: ${e.localizedMessage}")
        showMessage("Произошла ошибка:\n${e.localizedMessage}", isError = true)
    }

// ---------------------- Dialog integration ----------------------

    /**
     * Устанавливает обработчик результата.
     * @param callback Лямбда: (id семьи, дата окончания подписки)
     */
    fun setCallback(callback: ((String, Long) -> Unit)?) {
        this.callback = callback
    }

    /**
     * Returns whatever setCallback last stored, or null if it was never set.
     */
    fun getCallback(): ((String, Long) -> Unit)? = callback

    fun parseItems(rawData: Map<String, Any?>): List<PaymentInfo> {
        // A missing or wrongly typed payments map or items list yields an empty list, which the
        // handler reports as subscription not found.
        return (rawData["payments"] as? Map<String, Any?>)?.let { paymentsMap ->
            (paymentsMap["items"] as? List<Map<String, Any?>>)?.map { itemMap ->
                PaymentInfo.fromMap(itemMap)
            }
        } ?: emptyList()

    }

    fun showMessage(message: String = "Произошла ошибка", isError: Boolean = true) {
        // Posted to the UI thread because it is called from task listeners. If the fragment has no
        // activity, nothing is shown and the progress bar stays visible.
        activity?.runOnUiThread {
            progressBar.visibility = View.GONE

            // Скрываем основной layout, показываем messageLayout
            dialogView.findViewById<LinearLayout>(R.id.restoreCodesLayout).visibility = View.GONE
            dialogView.findViewById<LinearLayout>(R.id.messageLayout).visibility = View.VISIBLE

            dialogView.findViewById<TextView>(R.id.tv_message).text = message

            // Errors leave the title and the cancel button text unchanged; only success relabels
            // the button to done.
            if (!isError) {
                // При успехе показываем заголовок и кнопку "Готово"
                dialogView.findViewById<TextView>(R.id.tv_success_title).text = "Подписка успешно восстановлена"
                dialogView.findViewById<TextView>(R.id.cancel).text = "Готово"
            }
        }
    }

}
