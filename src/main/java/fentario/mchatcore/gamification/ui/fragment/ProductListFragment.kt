/*
 * Shows products in a two-column grid, keeps one selected, and on claim sends that choice to the
 * server before moving to the task page. onViewCreated stamps currTime and logs type 1 after the
 * base hooks run. loadData then fetches the products and preselects the first one. Tapping a tile
 * only moves the local highlight. The claim button logs type 2 and calls selectProduct, whose
 * success calls navigateToTaskPage. Closing logs type 3.
 */
package fentario.mchatcore.gamification.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import fentario.mchatcore.Configs
import fentario.mchatcore.gamification.model.ProductItem
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.util.Money
import fentario.mchatcore.util.MoneyUtil
import fentario.mchatcore.util.MoLog
import fentario.mchatcore.util.Navigator
import fentario.rings.R

class ProductListFragment : GameTaskFragment() {

    private lateinit var productRecyclerView: RecyclerView
    private lateinit var productAdapter: ProductAdapter
    private lateinit var subTitleText: TextView
    private lateinit var closeButton: ImageView
    private lateinit var btnClaim: Button

    /**
     * This holds the latest list from the server. selectedProduct is set by tile taps and by the
     * first-item default in loadProductData.
     */
    private var productList: List<ProductItem> = emptyList()
    private var selectedProduct: ProductItem? = null
    private val lobahApiManager = LobahApiManager()

    companion object {
    }


    @SuppressLint("CheckResult")
    private fun loadProductData() {
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the adapter is touched. An error is only logged, and the grid stays as it was.
        lobahApiManager.reportAllProduct()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                productList = response.content
                // A choice made before the response arrives is kept. With no choice yet and three
                // products, the first becomes selected, which gives the claim button something to
                // submit.
                if (selectedProduct == null && productList.isNotEmpty()) {
                    // 默认选中第一项
                    selectedProduct = productList.first()
                }
                productAdapter.updateProducts(productList, selectedProduct)
            }, { throwable ->
                MoLog.e("ProductListFragment", "Failed to load products", throwable)
            })
    }

    private fun onProductClick(product: ProductItem) {
        sendLog(2)
        // 选择商品并跳转到任务页面
        selectProduct(product)
    }

    @SuppressLint("CheckResult")
    private fun selectProduct(product: ProductItem) {
        // Navigation happens only after the server accepts the product id. On failure the user
        // stays on this screen, and only a log entry is written.
        lobahApiManager.selectProduct(product.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                MoLog.d("ProductListFragment", "选择商品成功: ${product.id}")
                // 跳转到任务页面
                navigateToTaskPage()
            }, { throwable ->
                MoLog.e("ProductListFragment", "选择商品失败", throwable)
            })
    }

    /**
     * Each call emits two events. The first carries the action type with the user, game and
     * session ids. The second carries the milliseconds elapsed since currTime.
     */
    private fun sendLog(type: Int) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(123)
                .putParam("user_id", Configs.GetUserId())
                .putParam("game_id", RoomInfoManager.getCurrentGameId())
                .putParam("type", type)
                .putParam("session_id", RoomInfoManager.getCurrentSessionId()), true
        )
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(143)
                .putParam("amount", System.currentTimeMillis() - currTime), true
        )
    }
    /**
     * This is set at the start of onViewCreated, before sendLog(1), so the first reported amount
     * is close to zero.
     */
    private var currTime: Long = 0

    @SuppressLint("StringFormatInvalid")
    private fun setupSubTitleText() {
        // The local amount is wrapped in a font tag and put into the string's placeholder.
        // Html.fromHtml then renders the tag as colored text.
        subTitleText.text = Html.fromHtml(
            getString(
                R.string.pick_card_100,
                "<font color='#00BE6D'>${MoneyUtil.getLocalMoney(Money.DOLLAR_100)}</font>"
            ), Html.FROM_HTML_MODE_LEGACY
        )
    }

    override fun getLayoutResId(): Int = R.layout.fragment_product_list

    override fun initViews(view: View) {
        productRecyclerView = view.findViewById(R.id.product_recycler_view)
        subTitleText = view.findViewById(R.id.sub_title_text)
        closeButton = view.findViewById(R.id.close_button)
        btnClaim = view.findViewById(R.id.btn_claim)
        setupSubTitleText()

        // 设置RecyclerView
        productRecyclerView.layoutManager = GridLayoutManager(context, 2)
        // A tile tap changes only the local highlight. The server call waits for the claim button.
        productAdapter = ProductAdapter { product ->
            selectedProduct = product
            productAdapter.updateProducts(productList, selectedProduct)
        }
        productRecyclerView.adapter = productAdapter

        // For a guest, this screen is dismissed and the login page is opened.
        if (Configs.getGuest() == true) {
            dismissDialog()
            Navigator.openLoginPage(requireContext(), "1", 4)
        }
    }

    override fun setupListeners() {
        closeButton.setOnClickListener {
            dismissDialog()
            sendLog(3)
        }

        // This does nothing until a product is selected. loadProductData makes that selection once
        // a non-empty list arrives.
        btnClaim.setOnClickListener {
            selectedProduct?.let { onProductClick(it) }
        }
    }

    override fun loadData() {
        loadProductData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // currTime is stamped before super runs the base hooks, so every later sendLog measures
        // from this moment.
        currTime = System.currentTimeMillis()
        super.onViewCreated(view, savedInstanceState)
        sendLog(1)
    }
}
