/*
 * Runs an in-app purchase screen that first loads a store catalogue from the server, then asks the
 * billing client for prices and buys the chosen product. Data flows from pages to sections (in the
 * spinner) to groups (in the list) to product IDs; clicking a group opens a billing connection
 * whose SKU details fill a checkout dialog. Confirming creates a server order, whose payment ID
 * the billing flow and the later order update depend on. Server replies reach the three listener
 * factories at the bottom, which write into the shared lists and call back into the activity, so
 * each step only runs after the previous reply.
 */
package com.zallenor.asuswebstorage.view.common

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.zallenor.asuswebstorage.ASUSWebstorage
import com.zallenor.asuswebstorage.R
import com.zallenor.asuswebstorage.ansytask.GoMySyncTask
import com.zallenor.asuswebstorage.ansytask.IABCreateOrderTask
import com.zallenor.asuswebstorage.ansytask.IABProductListTask
import com.zallenor.asuswebstorage.ansytask.IABUpdateOrderTask
import com.zallenor.asuswebstorage.ansytask.SetAccessLogTask
import com.zallenor.asuswebstorage.listener.AsyncTaskListener
import com.zallenor.asuswebstorage.utility.AccessLogUtility
import com.zallenor.asuswebstorage.utility.IABUtility
import com.zallenor.asuswebstorage.utility.LocaleUtility
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent
import com.zallenor.asuswebstorage.view.viewadapter.IABProductDialogViewAdapter
import com.zallenor.asuswebstorage.view.viewadapter.IABViewAdapter

import net.obmevia.aws.api.ApiConfig
import net.obmevia.aws.api.entity.IABCreateOrderRequest
import net.obmevia.aws.api.entity.IABCreateOrderResponse
import net.obmevia.aws.api.entity.IABProductListRequest
import net.obmevia.aws.api.entity.IABProductListResponse
import net.obmevia.aws.api.entity.IABUpdateOrderRequest
import net.obmevia.aws.api.entity.IABUpdateOrderResponse

class InAppBillingActivity : AppCompatActivity(R.layout.activity_iab) {
    companion object {
        val TAG: String = InAppBillingActivity::class.java.simpleName
    }

    /**
     * Checkout dialog. It is kept so that showCheckoutAlert can skip opening a second one, and so
     * that onDestroy can dismiss it.
     */
    private var productDetailAlert: AlertDialog? = null
    private var dialogAdapter: IABProductDialogViewAdapter? = null
    private var errorAlert: AlertDialog? = null
    /**
     * Set in onCreate before any task is started; every server request reads userid and token from
     * it.
     */
    internal lateinit var apiConfig: ApiConfig
    private lateinit var spPrograms: Spinner
    private lateinit var tvMessage: TextView
    private lateinit var rvProducts: RecyclerView
    private lateinit var viewAdapter: IABViewAdapter
    private lateinit var iBtnClose: ImageButton
    /**
     * Billing connection for the currently clicked group. It stays null until the first group
     * click, and the order-success and update-success branches dereference it with !!.
     */
    internal var iabUtility: IABUtility? = null
    /**
     * Payment ID returned by a successful create-order reply. It is sent with every purchase
     * update and stored in preferences.
     */
    internal var paymentID: String? = null
    /**
     * These lists are cleared and refilled in place on each reply or selection, so the adapters
     * built from them see the new contents.
     */
    internal var pageList = mutableListOf<IABProductListResponse.Page>()
    internal var sectionList = mutableListOf<IABProductListResponse.Section>()
    internal var groupList = mutableListOf<IABProductListResponse.Group>()
    internal var productIDList = mutableListOf<IABProductListResponse.Product>()
    /**
     * Billing-side details for productIDList. The index selectedCheckoutPosition, taken from the
     * checkout dialog, points into this list.
     */
    internal var productDetailsList = arrayListOf<SkuDetails>()
    internal var selectedGroupName: String = ""
    /**
     * Stays -1 until the user confirms a row, so doCreateOrderFunction only runs after a valid
     * position has been set.
     */
    internal var selectedCheckoutPosition = -1

    /**
     * Start-up order matters: apiConfig must exist before getProductInfoFunction builds its
     * request, and initView must bind the spinner and list before the product-list reply tries to
     * fill them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        apiConfig = ASUSWebstorage.getApiCfg("0")
        initView()
        getProductInfoFunction()
    }

    /**
     * Dismisses any dialog still showing so that no window outlives the activity, then closes the
     * billing connection if one was opened.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (productDetailAlert != null)
            productDetailAlert!!.dismiss()
        if (errorAlert != null)
            errorAlert!!.dismiss()
        iabUtility?.endConnection()
    }

    /**
     * Asks the server for the catalogue. Only the reply handled in taskSuccess under
     * IABProductListTask.TAG carries the flow on to the spinner.
     */
    private fun getProductInfoFunction() {
        AccessLogUtility.showInfoMessage(false,TAG,"[INFO | $TAG.getProductInfoFunction] get product detail from store api",null)
        val productListRequest = IABProductListRequest()
        productListRequest.userId = apiConfig.userid
        productListRequest.token = apiConfig.token
        // Locale code is built as language, underscore, country, for example "en" and "US" give
        // "en_US".
        productListRequest.language = LocaleUtility.getSystemLocale(this@InAppBillingActivity).language + "_" + LocaleUtility.getSystemLocale(this@InAppBillingActivity).country
        val productListTask = IABProductListTask(this, apiConfig, productListRequest)
        productListTask.setAsyncTaskInterface(asyncTaskListener(this))
        productListTask.execute()
    }

    /**
     * Builds the server order for the SKU the user confirmed in the checkout dialog. A successful
     * reply triggers launchBillingFlow in taskSuccess.
     */
    private fun doCreateOrderFunction() {
        AccessLogUtility.showInfoMessage(false,TAG,"[INFO | $TAG.doCreateOrderFunction] create order by store api",null)
        val skuDetails = productDetailsList[selectedCheckoutPosition]
        val orderRequest = IABCreateOrderRequest()
        orderRequest.userId = apiConfig.userid
        orderRequest.token = apiConfig.token
        orderRequest.productId = skuDetails.sku
        orderRequest.currency = skuDetails.priceCurrencyCode
        // Micros are turned into a decimal amount, for example 1990000 micros give 1.99.
        orderRequest.price = skuDetails.priceAmountMicros / 1000000.0
        orderRequest.country = LocaleUtility.getSystemLocale(this@InAppBillingActivity).country
        orderRequest.language =
            LocaleUtility.getSystemLocale(this@InAppBillingActivity).language + "_" + LocaleUtility.getSystemLocale(
                this@InAppBillingActivity
            ).country
        orderRequest.trackCode = ""
        orderRequest.subUnit = skuDetails.subscriptionPeriod
        orderRequest.productName = skuDetails.title
        // When a free-trial period is present it takes precedence over an introductory offer. When
        // neither is present, paymentMode, offerUnit and offerPrice are left unset.
        if (skuDetails.freeTrialPeriod != "") {
            orderRequest.paymentMode = "FREETRIAL"
            orderRequest.offerUnit = skuDetails.freeTrialPeriod
        } else if (skuDetails.introductoryPricePeriod != "") {
            orderRequest.paymentMode = "INTRODUCTORY"
            orderRequest.offerUnit = skuDetails.introductoryPricePeriod
            orderRequest.offerPrice = skuDetails.introductoryPriceAmountMicros / 1000000.0
        }
        // Logs the offer and subscription units before the order task starts, using the values the
        // branch above chose.
        SetAccessLogTask(this,apiConfig,"/iap/select_buyingtype/",orderRequest.offerUnit,orderRequest.subUnit).execute()
        val createOrderTask = IABCreateOrderTask(this, apiConfig, orderRequest)
        createOrderTask.setAsyncTaskInterface(asyncTaskListener(this))
        createOrderTask.execute()
    }

    /**
     * Called with the purchases the billing helper reports for verification. One update task is
     * started per purchase, and each carries the paymentID from the last create-order reply.
     */
    internal fun doUpdateOrderFunction(purchaseList: List<Purchase>) {
        AccessLogUtility.showInfoMessage(false,TAG,"[INFO | $TAG.doUpdateOrderFunction] update order by store api",null)
        val obj = SharedPreferencesUtility(this@InAppBillingActivity, "aws")
        for (purchase in purchaseList) {
            val naUpdatePOAndOIDRequest = IABUpdateOrderRequest()
            naUpdatePOAndOIDRequest.paymentId = paymentID
            // Status is always 0 here, and both transaction ID fields get the same order ID.
            naUpdatePOAndOIDRequest.status = 0
            naUpdatePOAndOIDRequest.postData = purchase.purchaseToken
            naUpdatePOAndOIDRequest.originalTxnId = purchase.orderId
            naUpdatePOAndOIDRequest.txnId = purchase.orderId
            // Preferences are overwritten for each purchase, so after the loop they hold the last
            // purchase's order ID. A successful update reply clears both keys.
            obj.setStringValue("payment_id", paymentID)
            obj.setStringValue("order_id", purchase.orderId)
            val updateOrderTask = IABUpdateOrderTask(this, apiConfig, purchase, naUpdatePOAndOIDRequest)
            updateOrderTask.setAsyncTaskInterface(asyncTaskListener(this))
            updateOrderTask.execute()
        }

    }

    /**
     * Binds the widgets used by later callbacks. The close button just finishes the activity.
     */
    private fun initView() {
        spPrograms = findViewById(R.id.sp_iab_programs)
        tvMessage = findViewById(R.id.tv_iab_message)
        rvProducts = findViewById(R.id.rv_iab_products)
        iBtnClose = findViewById(R.id.iBtn_iab_close)
        iBtnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })
    }

    /**
     * Fills the spinner with section names in sectionList order, so a spinner position is also a
     * sectionList index.
     */
    internal fun setSectionSpinnerFunction() {
        AccessLogUtility.showInfoMessage(false,TAG,"[INFO | $TAG.setSectionSpinnerFunction] update spinner data",null)
        val list = arrayListOf<String>()
        for (item in sectionList) {
            val section = item
            list.add(section.sectionName)
        }
        val adapter = ArrayAdapter<String>(
            this, android.R.layout.simple_list_item_1, list
        )
        spPrograms.adapter = adapter
        // Setting the adapter and selecting position 0 lets the listener fill groupList and build
        // the group list for the first section.
        spPrograms.onItemSelectedListener = sinnerSelectedListener(this)
        spPrograms.setSelection(0)
    }

    internal fun setSectionContentFunction(text: String) {
        AccessLogUtility.showInfoMessage(false,TAG,"[INFO | $TAG.setSectionContentFunction] update section content",null)
        // From API 24 the flags overload is used. Older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvMessage.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            tvMessage.text = Html.fromHtml(text)
        }
    }

    /**
     * Builds a fresh adapter over groupList on each section change.
     */
    internal fun setGroupFunction() {
        AccessLogUtility.showInfoMessage(false,TAG,"[INFO | $TAG.setGroupFunction] update recyclerView data",null)
        viewAdapter = IABViewAdapter(groupList)
        viewAdapter.setOnItemClickListener(viewAdapterClickListener(this))
        rvProducts.layoutManager = LinearLayoutManager(rvProducts.context, RecyclerView.VERTICAL, false)
        rvProducts.setHasFixedSize(true)
        rvProducts.adapter = viewAdapter
        // The check stops a new divider from being stacked each time a section is selected.
        if (rvProducts.itemDecorationCount == 0)
            rvProducts.addItemDecoration(DividerItemDecoration(rvProducts.context, DividerItemDecoration.VERTICAL))
    }

    /**
     * The product IDs in productIDList must already be set by the group click. The billing
     * connection reports its SKU details through iabHelperListener.onProductListResponse.
     */
    internal fun getProductDetailFunction() {
        AccessLogUtility.showInfoMessage(false,TAG,"[INFO | $TAG.getProductDetailFunction] get product detail from google play api",null)
        // A new billing connection is built on every group click, and the previous one is ended.
        // iabUtility stays null until the first click.
        iabUtility?.endConnection()
        iabUtility = IABUtility(this, iabHelperListener(this), productIDList)
        iabUtility!!.startConnection()
    }

    /**
     * The early return keeps a second product reply from opening a duplicate dialog.
     */
    internal fun showCheckoutAlert() {
        AccessLogUtility.showInfoMessage(false,TAG,"[INFO | $TAG.showCheckoutAlert] show checkout alert",null)
        if (productDetailAlert != null && productDetailAlert!!.isShowing) {
            return
        }
        val productDetailsView = LayoutInflater.from(this).inflate(R.layout.dialog_iab_product, null)
        // The dialog is titled with the clicked group's name. Its list shows productDetailsList in
        // order, so a row position maps directly to that list.
        productDetailAlert = AlertDialogComponent.showView(this, productDetailsView, selectedGroupName)
        val rvProducts: RecyclerView = productDetailsView.findViewById(R.id.rv_product_list)
        dialogAdapter = IABProductDialogViewAdapter(rvProducts.context, productDetailsList)
        rvProducts.layoutManager = LinearLayoutManager(rvProducts.context)
        rvProducts.adapter = dialogAdapter
        val btnCancel: Button = productDetailsView.findViewById(R.id.btn_iab_cancel)
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (productDetailAlert != null)
                    productDetailAlert!!.dismiss()
            }

        })
        val btnConfirm: Button = productDetailsView.findViewById(R.id.btn_iab_confirm)
        btnConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // With no row chosen the click returns before dismissing, so the dialog stays
                // open. When a row is chosen, its position is stored before doCreateOrderFunction
                // reads it.
                if (dialogAdapter != null) {
                    if (dialogAdapter!!.selectedPosition == -1)
                        return
                    selectedCheckoutPosition = dialogAdapter!!.selectedPosition
                    doCreateOrderFunction()
                }
                if (productDetailAlert != null)
                    productDetailAlert!!.dismiss()
            }

        })
    }

    /**
     * Replaces any visible error dialog with a new one. Pressing its button finishes the activity,
     * so every error shown here ends the purchase screen.
     */
    internal fun showErrorMessageFunction(message: String) {
        if (errorAlert != null) {
            if (errorAlert!!.isShowing) {
                errorAlert!!.dismiss()
            }
        }
        errorAlert = AlertDialogComponent.showMessage(
            this@InAppBillingActivity,
            getString(R.string.dialog_error),
            message,
            object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    finish()
                }

            })
    }

    /**
     * Shown after the billing helper reports completion. Only pressing the dialog button starts
     * the sync task.
     */
    internal fun finishPurchaseFunction() {
        AccessLogUtility.showInfoMessage(false,TAG,"[INFO | $TAG.onPurchaseCompleted] purchase success",null)
        AlertDialogComponent.showMessage(
            this@InAppBillingActivity, "", getString(R.string.iab_purchase_success),
            object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    GoMySyncTask(this@InAppBillingActivity, apiConfig, true, true, false).execute()

                }

            }
        )
    }

    /**
     * One listener serves all three server tasks and routes each reply by the task's TAG. The tag
     * is cast to String in every callback.
     */
    fun asyncTaskListener(host: InAppBillingActivity): AsyncTaskListener {
        return object : AsyncTaskListener {
            override fun taskSuccess(tag: Any?, result: Any?) {
                AccessLogUtility.showInfoMessage(false,TAG,"[INFO | $TAG.taskSuccess] ${tag as String} call api success",null)
                if (tag == IABProductListTask.TAG) {
                    if (result != null) {
                        val productListResponse = result as net.obmevia.aws.api.entity.IABProductListResponse
                        // Only the first page is used: its first section and that section's groups
                        // seed the screen. An empty page list shows an error instead.
                        if (productListResponse.data != null && productListResponse.data.pages.isNotEmpty()) {
                            host.pageList.clear()
                            host.pageList.addAll(productListResponse.data.pages)
                            host.sectionList.clear()
                            // This assumes the first page has at least one section; sectionList[0]
                            // is read without a size check.
                            host.sectionList.addAll(host.pageList[0].sections)
                            host.groupList.clear()
                            host.groupList.addAll(host.sectionList[0].groups)
                            host.setSectionSpinnerFunction()
                            host.setSectionContentFunction(host.sectionList[0].sectionContent)
                            SetAccessLogTask(this@InAppBillingActivity,host.apiConfig,"/iap/getinto_group/",host.sectionList[0].sectionKey).execute()
                        } else {
                            host.showErrorMessageFunction(host.getString(R.string.cloud_status_999))
                        }
                    }
                } else if (tag == IABCreateOrderTask.TAG) {
                    if (result != null) {
                        val orderResponse = result as IABCreateOrderResponse
                        // Only status 0 records the payment ID and launches billing. Any other
                        // status returns without showing a message.
                        if (orderResponse.status == 0) {
                            host.paymentID = orderResponse.data.paymentId
                            // The billing flow needs the SKU chosen in the dialog and the account
                            // ID.
                            if (!host.productDetailsList.isEmpty())
                                host.iabUtility!!.launchBillingFlow(
                                    host.productDetailsList[host.selectedCheckoutPosition],
                                    host.apiConfig.accountid
                                )
                        }
                    }
                } else if (tag == IABUpdateOrderTask.TAG) {
                    // The stored payment and order IDs are cleared on any update reply that
                    // reaches taskSuccess, even one whose result is null.
                    val obj = SharedPreferencesUtility(
                        this@InAppBillingActivity,
                        "aws"
                    )
                    obj.setStringValue("payment_id", "")
                    obj.setStringValue("order_id", "")
                    if (result != null) {
                        val purchase = result as Purchase
                        // Acknowledgement goes through the billing connection of the current
                        // group, which is also the connection that produced the purchase.
                        host.iabUtility!!.acknowledgePurchase(purchase)
                    }
                }
            }

            /**
             * Transport-level failures show the generic server-failure dialog, whatever task
             * raised them.
             */
            override fun taskFail(tag: Any?) {
                AccessLogUtility.showErrorMessage(false,IABUtility.TAG,"[ERROR | $TAG.taskFail] ${tag as String} call api error",null)
                host.showErrorMessageFunction(host.getString(R.string.dialog_na_server_fail))
            }

            override fun taskOtherProblem(tag: Any?, result: Any?) {
                AccessLogUtility.showErrorMessage(false,IABUtility.TAG,"[ERROR | $TAG.taskOtherProblem] ${tag as String} call api other problem",null)
                // A null result gets the same generic dialog. Otherwise the message depends on the
                // task, and the status is read with a safe cast, so a reply of the wrong type logs
                // -1.
                if (result == null) {
                    host.showErrorMessageFunction(host.getString(R.string.dialog_na_server_fail))
                    return
                }
                var status = -1
                if (tag == IABProductListTask.TAG) {
                    host.showErrorMessageFunction(host.getString(R.string.cloud_status_999))
                    status = (result as? net.obmevia.aws.api.entity.IABProductListResponse)?.status ?: -1
                } else if (tag == IABCreateOrderTask.TAG) {
                    host.showErrorMessageFunction(host.getString(R.string.iab_purchase_fail))
                    status = (result as? IABCreateOrderResponse)?.status ?: -1
                } else if (tag == IABUpdateOrderTask.TAG) {
                    host.showErrorMessageFunction(host.getString(R.string.iab_purchase_fail))
                    status = (result as? IABUpdateOrderResponse)?.status ?: -1
                }
                AccessLogUtility.showErrorMessage(false, IABUtility.TAG, "[ERROR | $TAG.taskOtherProblem] status = $status", null)
            }
        }
    }

    /**
     * The spinner position indexes sectionList directly. Each selection replaces groupList,
     * updates the HTML text, logs the section key and rebuilds the group list.
     */
    fun sinnerSelectedListener(host: InAppBillingActivity): AdapterView.OnItemSelectedListener {
        return object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                host.groupList.clear()
                host.groupList.addAll(host.sectionList[position].groups)
                host.setSectionContentFunction(host.sectionList[position].sectionContent)
                SetAccessLogTask(this@InAppBillingActivity,host.apiConfig,"/iap/select_group/",host.sectionList[position].sectionKey).execute()
                host.setGroupFunction()
            }

            /**
             * With nothing selected the current groups and text are left as they are.
             */
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
    }

    /**
     * A click copies the group's products into productIDList and remembers its name for the dialog
     * title before opening a new billing connection.
     */
    fun viewAdapterClickListener(host: InAppBillingActivity): IABViewAdapter.OnItemClickListener {
        return object : IABViewAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                host.productIDList.clear()
                host.productIDList.addAll(host.groupList[position].products)
                host.selectedGroupName = host.groupList[position].groupName
                SetAccessLogTask(this@InAppBillingActivity,host.apiConfig,"/iap/select_capacity/",host.groupList[position].groupName).execute()
                host.getProductDetailFunction()
            }

        }
    }

    /**
     * Bridges billing-client events back into the activity. Product details open the checkout,
     * verified purchases go to the server update, and completion shows success.
     */
    fun iabHelperListener(host: InAppBillingActivity): IABUtility.IABHelperListener {
        return object : IABUtility.IABHelperListener {
            override fun onProductListResponse(productList: ArrayList<SkuDetails>) {
                host.productDetailsList.clear()
                host.productDetailsList.addAll(productList)
                host.showCheckoutAlert()
            }

            /**
             * Purchase history is ignored on this screen.
             */
            override fun onPurchaseHistoryResponse(purchaseItems: List<Purchase>) {
            }

            override fun onPurchaseVerify(purchaseList: List<Purchase>) {
                host.doUpdateOrderFunction(purchaseList)
            }

            override fun onPurchaseCompleted(result: BillingResult, others: Any?) {
                host.finishPurchaseFunction()
            }

            /**
             * The code maps each listed status code to a short message that is written only to the
             * log. The user always sees the same generic error dialog, which finishes the activity
             * when closed. Any unlisted code is logged as "general error".
             */
            override fun onPurchaseError(status: Int) {
                var message = ""
                when(status){
                    1 -> {
                        message = "user cancel"
                    }
                    2 -> {
                        message = "service unavailable"
                    }
                    3 -> {
                        message = "billing unavailable"
                    }
                    4 -> {
                        message = "item unavailable"
                    }
                    5 -> {
                        message = "developer error"
                    }
                    7 -> {
                        message = "item already owner"
                    }
                    8 -> {
                        message = "item not owner"
                    }
                    10 -> {
                        message = "signature verify error"
                    }
                    -3 -> {
                        message = "service timeout"
                    }
                    -2 -> {
                        message = "feature not support"
                    }
                    else -> {
                        message = "general error"
                    }
                }
                AccessLogUtility.showErrorMessage(false, IABUtility.TAG, "[ERROR | $TAG.onPurchaseError] status = $status, message = $message", null)
                host.showErrorMessageFunction(host.getString(R.string.cloud_status_999))
            }
        }
    }
}
