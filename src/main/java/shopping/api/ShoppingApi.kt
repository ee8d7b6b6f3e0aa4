/*
 * Declares the shopping backend's HTTP endpoints as annotated methods, and Retrofit builds the
 * requests from them at runtime. The annotations on each method set the verb and the relative
 * path, and they decide where each argument goes. @Body objects and maps are serialized by the
 * converter registered on the Retrofit instance. @Query and @QueryMap entries are URL-encoded into
 * the query string, and @Part values form a multipart body. The interface holds no state, so each
 * method builds a request on its own and none needs another to be called first.
 */
package shopping.api

import app.model.ShoppingCartBatchDeleteBean
import com.zenbevel.library.bean.DataResult
import com.zenbevel.library.bean.ShoppingUploadPictureBean
import com.zenbevel.library.bean.VersionInfo
import com.zenbevel.shopping.bean.ChatMessagesInfoBean
import com.zenbevel.shopping.bean.ChatOrderListBean
import com.zenbevel.shopping.bean.CheckVerifyCodeBean
import com.zenbevel.shopping.bean.ClassificationRightBean
import com.zenbevel.shopping.bean.ClassificationTopBean
import com.zenbevel.shopping.bean.CustomerServiceCenterBean
import com.zenbevel.shopping.bean.CustomizedCatalogBean
import com.zenbevel.shopping.bean.DetailsRecommendBean
import com.zenbevel.shopping.bean.HomeNetDataBean
import com.zenbevel.shopping.bean.InvoiceTitleParentBean
import com.zenbevel.shopping.bean.LogisticsDetailsBean
import com.zenbevel.shopping.bean.LogisticsInformationBean
import com.zenbevel.shopping.bean.MyShippingAddressBean
import com.zenbevel.shopping.bean.OrderDetailsBean
import com.zenbevel.shopping.bean.OrderListNetBean
import com.zenbevel.shopping.bean.OrderListScreenBean
import com.zenbevel.shopping.bean.OrderObligationPaymentBean
import com.zenbevel.shopping.bean.OrderPaySubmitBean
import com.zenbevel.shopping.bean.PaymentInfoPageBean
import com.zenbevel.shopping.bean.ProductDetailsDialogBean
import com.zenbevel.shopping.bean.ProductDetailsNetBean
import com.zenbevel.shopping.bean.ProvinceCityAreaBean
import com.zenbevel.shopping.bean.RefundDetailsNetBean
import com.zenbevel.shopping.bean.ScanSearchOrBarcodeBean
import com.zenbevel.shopping.bean.SearchResultBean
import com.zenbevel.shopping.bean.SettlementGoodsBean
import com.zenbevel.shopping.bean.SettlementNetBean
import com.zenbevel.shopping.bean.ShoppingCartNetBean
import com.zenbevel.shopping.bean.ShoppingCartRedDotBean
import com.zenbevel.shopping.bean.StatusTotalBean
import com.zenbevel.shopping.bean.SubmitOrderSettlementBean
import com.zenbevel.shopping.bean.TipsListDataBean
import com.zenbevel.shopping.bean.UscUploadPictureBean
import com.zenbevel.shopping.bean.UserInfoBean
import com.zenbevel.shopping.bean.WaitingForInvoicingParentBean
import com.zenbevel.shopping.bean.parms.AddShippingAddressParms
import com.zenbevel.shopping.bean.parms.ApplyInvoiceParms
import com.zenbevel.shopping.bean.parms.ChatDataParms
import com.zenbevel.shopping.bean.parms.FilterGoodsListParms
import com.zenbevel.shopping.bean.parms.FilterSearchParms
import com.zenbevel.shopping.bean.parms.HomeParms
import com.zenbevel.shopping.bean.parms.OrderViewParms
import com.zenbevel.shopping.bean.parms.ShoppingCartAddParms
import com.zenbevel.shopping.bean.parms.SubmitOrderSettlementParms
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import http.ObservableResult

/**
 * Retrofit endpoint declarations for the shopping backend. Paths are relative, so each resolves
 * against the base URL of the Retrofit instance that creates this interface. Most calls return ObservableResult
 * wrapping DataResult, and only the two multipart uploads return a plain Call.
 */
interface ShoppingApi {
    /**
     * The whole batch object is sent as the JSON-style body. The server answers with the refreshed
     * cart in the same ShoppingCartNetBean shape that getCartList, updateCartProduct and
     * doCartAction return, so one cart model can absorb any of them.
     */
    @POST("shopping-cart/do-batch")
    fun batchUpdateCart(@Body shoppingCartBatchDeleteBean: ShoppingCartBatchDeleteBean): ObservableResult<DataResult<ShoppingCartNetBean>>

    /**
     * Returns catalog groups of the same element type that filterList returns. Here the criteria
     * travel as a typed body rather than as query parameters.
     */
    @POST("list/filter-search")
    fun filterSearch(@Body filterSearchParms: FilterSearchParms): ObservableResult<DataResult<ArrayList<CustomizedCatalogBean>>>

    /**
     * Every map entry becomes its own query parameter. Because encoded is left at its default of
     * false, Retrofit percent-encodes keys and values, so callers pass raw text such as a keyword
     * containing spaces.
     */
    @GET("search/keyword")
    fun searchKeywordTips(@QueryMap map: Map<String, String>): ObservableResult<DataResult<TipsListDataBean>>

    /**
     * There is no body parameter, so Retrofit still sends a POST, with an empty body. The payload
     * is typed Any, so no structured field is read from the response.
     */
    @POST("user/sign-out")
    fun signOut(): ObservableResult<DataResult<Any>>

    @POST("member/member-orders/list")
    fun listOrders(@Body orderViewParms: OrderViewParms): ObservableResult<DataResult<OrderListNetBean>>

    /**
     * Carries the catalog id in the URL as customized_catalog_id and the filter criteria in the
     * body. Both are needed because the server receives them through different channels in the
     * same request.
     */
    @POST("list/filter-goods?")
    fun filterGoods(@Query("customized_catalog_id") str: String, @Body filterGoodsListParms: FilterGoodsListParms): ObservableResult<DataResult<ClassificationRightBean>>

    /**
     * loadCheckout and loadFreight both answer with SettlementNetBean. A freight recalculation can
     * therefore be merged into the same settlement model that the checkout call first filled.
     */
    @POST("checkout/index")
    fun loadCheckout(@Body map: Map<String, String>): ObservableResult<DataResult<SettlementNetBean>>

    @POST("member/member/update-password")
    fun updatePassword(@Body map: Map<String, String>): ObservableResult<DataResult<UserInfoBean>>

    @GET("member/region-manage/region-list")
    fun listRegions(): ObservableResult<DataResult<ArrayList<MyShippingAddressBean>>>

    /**
     * Uses the same verb, path, parameter type and response type as checkPayment, so the two
     * methods send identical requests.
     */
    @POST("payment/verify")
    fun verifyPayment(@Body map: Map<String, String>): ObservableResult<DataResult<Any>>

    @POST("member/member-orders/detail")
    fun getOrderDetails(@QueryMap map: Map<String, String>): ObservableResult<DataResult<OrderDetailsBean>>

    @POST("shopping-cart/do-product")
    fun updateCartProduct(@Body map: Map<String, String>): ObservableResult<DataResult<ShoppingCartNetBean>>

    /**
     * getRegions takes its lookup keys as query parameters and returns ProvinceCityAreaBean
     * entries. listRegions instead takes no arguments and returns MyShippingAddressBean entries.
     */
    @GET("member/region-manage/get-region")
    fun getRegions(@QueryMap map: Map<String, String>): ObservableResult<DataResult<ArrayList<ProvinceCityAreaBean>>>

    @POST("chat-messages/order-list")
    fun listChatOrders(@Body map: Map<String, String>): ObservableResult<DataResult<List<ChatOrderListBean>>>

    @POST("member/region-manage/save-region")
    fun saveRegion(@Body addShippingAddressParms: AddShippingAddressParms): ObservableResult<DataResult<Any>>

    @POST("login/send-verifycode")
    fun sendVerifyCode(@Body map: Map<String, String>): ObservableResult<DataResult<Any>>

    /**
     * Like signOut, this POST has no parameters at all, so Retrofit sends it with an empty body.
     */
    @POST("chat-messages/info")
    fun getChatInfo(): ObservableResult<DataResult<ChatMessagesInfoBean>>

    @POST("member/electronic-invoice/apply")
    fun applyInvoice(@Body applyInvoiceParms: ApplyInvoiceParms): ObservableResult<DataResult<Any>>

    @GET("member/member-orders/status-total")
    fun getStatusTotal(): ObservableResult<DataResult<StatusTotalBean>>

    @POST("checkout/freight")
    fun loadFreight(@Body map: Map<String, String>): ObservableResult<DataResult<SettlementNetBean>>

    @POST("login/reset-pwd")
    fun resetPassword(@Body map: Map<String, String>): ObservableResult<DataResult<UserInfoBean>>

    /**
     * login, resetPassword and updatePassword all parse into UserInfoBean, so the same user model
     * can be refreshed after any of them succeeds.
     */
    @POST("login/index")
    fun login(@Body map: Map<String, String>): ObservableResult<DataResult<UserInfoBean>>

    /**
     * Unlike resetPassword, this step returns CheckVerifyCodeBean rather than user data.
     */
    @POST("login/reset-pwd-verify")
    fun verifyResetCode(@Body map: Map<String, String>): ObservableResult<DataResult<CheckVerifyCodeBean>>

    @POST("member/orders/update-order-receive")
    fun confirmReceipt(@Body map: Map<String, String>): ObservableResult<DataResult<Any>>

    @GET("shopping-cart/get-list")
    fun getCartList(@QueryMap map: Map<String, String>): ObservableResult<DataResult<ShoppingCartNetBean>>

    @POST("search/barcode")
    fun searchBarcode(@Body map: Map<String, String>): ObservableResult<DataResult<ArrayList<ScanSearchOrBarcodeBean>>>

    /**
     * Shares its path with getLogisticsDetail. This one is sent as POST with its parameters in the
     * URL and parsed into LogisticsInformationBean. Only the verb and the response type tell the
     * two apart.
     */
    @POST("member/trace/logistics-detail")
    fun getLogisticsInfo(@QueryMap map: Map<String, String>): ObservableResult<DataResult<LogisticsInformationBean>>

    /**
     * Deletion is done with a GET whose identifying parameters travel in the query string, the
     * same pattern deleteRegion uses.
     */
    @GET("member/electronic-invoice/header-delete")
    fun deleteInvoiceHeader(@QueryMap map: Map<String, String>): ObservableResult<DataResult<Any>>

    @POST("checkout/goods-list")
    fun listCheckoutGoods(@Body map: Map<String, String>): ObservableResult<DataResult<SettlementGoodsBean>>

    @POST("payment/success")
    fun reportPaymentSuccess(@Body map: Map<String, String>): ObservableResult<DataResult<Any>>

    @GET("list/filter")
    fun filterList(@QueryMap map: Map<String, String>): ObservableResult<DataResult<ArrayList<CustomizedCatalogBean>>>

    @POST("chat-messages/list")
    fun listCustomerService(@Body map: Map<String, String>): ObservableResult<DataResult<List<CustomerServiceCenterBean>>>

    /**
     * Unlike the other cart mutations, which return the updated ShoppingCartNetBean, this returns
     * an untyped payload. A caller that needs the new cart has to fetch it again, for example with
     * getCartList.
     */
    @POST("shopping-cart/add")
    fun addToCart(@Body shoppingCartAddParms: ShoppingCartAddParms): ObservableResult<DataResult<Any>>

    @GET("goods/index")
    fun getProductDetails(@QueryMap map: Map<String, String>): ObservableResult<DataResult<ProductDetailsNetBean>>

    @GET("member/trace/logistics-detail")
    fun getLogisticsDetail(@QueryMap map: Map<String, String>): ObservableResult<DataResult<LogisticsDetailsBean>>

    /**
     * Although it removes history, it is a GET and parses into the same list type as
     * getSearchHistory.
     */
    @GET("search/history-remove")
    fun clearSearchHistory(): ObservableResult<DataResult<List<SearchResultBean>>>

    @POST("member/orders/order-pay-submit")
    fun submitOrderPayment(@Body map: Map<String, String>): ObservableResult<DataResult<OrderPaySubmitBean>>

    /**
     * Multipart endpoints take prebuilt MultipartBody.Part objects. The caller is responsible for
     * the part names and content types the server expects. These return Call, so they must be
     * executed or enqueued directly rather than through ObservableResult.
     */
    @POST("search/image")
    @Multipart
    fun searchByImage(@Part list: List<MultipartBody.Part>): Call<DataResult<ShoppingUploadPictureBean>>

    /**
     * Posts the typed settlement parameters to order/checkout. This path differs from the
     * checkout/ endpoints that load the settlement page, so loading and submitting go to separate
     * routes.
     */
    @POST("order/checkout")
    fun submitOrder(@Body submitOrderSettlementParms: SubmitOrderSettlementParms): ObservableResult<DataResult<SubmitOrderSettlementBean>>

    @GET("search/history")
    fun getSearchHistory(): ObservableResult<DataResult<List<SearchResultBean>>>

    @GET("member/member-orders/refund-detail")
    fun getRefundDetails(@QueryMap map: Map<String, String>): ObservableResult<DataResult<RefundDetailsNetBean>>

    /**
     * getPaymentInfo, submitOrderPayment and getWaitingPayment each post a plain string map. Each
     * one returns its own response type.
     */
    @POST("member/orders/order-payment")
    fun getPaymentInfo(@Body map: Map<String, String>): ObservableResult<DataResult<PaymentInfoPageBean>>

    @POST("chat-messages/save-message")
    fun saveChatMessage(@Body chatDataParms: ChatDataParms): ObservableResult<DataResult<CustomerServiceCenterBean>>

    /**
     * getHomeData takes no input. getHomeGoods posts HomeParms, and both parse into
     * HomeNetDataBean.
     */
    @GET("index")
    fun getHomeData(): ObservableResult<DataResult<HomeNetDataBean>>

    @POST("member/orders/update-order-self-pick")
    fun updateSelfPick(@Body map: Map<String, String>): ObservableResult<DataResult<Any>>

    @POST("shopping-cart/do")
    fun doCartAction(@Body map: Map<String, String>): ObservableResult<DataResult<ShoppingCartNetBean>>

    /**
     * Reuses ApplyInvoiceParms, the same body type that applyInvoice sends, so one parameter
     * object can serve both header saving and invoice application.
     */
    @POST("member/electronic-invoice/header-save")
    fun saveInvoiceHeader(@Body applyInvoiceParms: ApplyInvoiceParms): ObservableResult<DataResult<Any>>

    @POST("member/orders/order-again")
    fun reorder(@Body map: Map<String, String>): ObservableResult<DataResult<Any>>

    @GET("app/version")
    fun getVersionInfo(@QueryMap map: Map<String, String>): ObservableResult<DataResult<VersionInfo>>

    @GET("member/electronic-invoice/list")
    fun listInvoices(@QueryMap map: Map<String, String>): ObservableResult<DataResult<WaitingForInvoicingParentBean>>

    @GET("member/member-orders/list-filter")
    fun getOrderFilters(): ObservableResult<DataResult<List<OrderListScreenBean>>>

    @GET("member/region-manage/delete")
    fun deleteRegion(@QueryMap map: Map<String, String>): ObservableResult<DataResult<Any>>

    /**
     * Follows the same multipart rules as searchByImage. It returns Call rather than
     * ObservableResult, and the result parses into UscUploadPictureBean.
     */
    @POST("chat-messages/upload-image")
    @Multipart
    fun uploadChatImage(@Part list: List<MultipartBody.Part>): Call<DataResult<UscUploadPictureBean>>

    /**
     * Shares the es/ path prefix with getAddCartDetails. Both take their parameters from a
     * QueryMap.
     */
    @GET("es/details-recommend")
    fun getRecommendations(@QueryMap map: Map<String, String>): ObservableResult<DataResult<ArrayList<DetailsRecommendBean>>>

    @POST("index/goods")
    fun getHomeGoods(@Body homeParms: HomeParms): ObservableResult<DataResult<HomeNetDataBean>>

    @POST("order/waiting-payment")
    fun getWaitingPayment(@Body map: Map<String, String>): ObservableResult<DataResult<OrderObligationPaymentBean>>

    /**
     * Identical in request and response typing to verifyPayment. Either method reaches the same
     * endpoint.
     */
    @POST("payment/verify")
    fun checkPayment(@Body map: Map<String, String>): ObservableResult<DataResult<Any>>

    @POST("member/member/update-nickname")
    fun updateNickname(@Body map: Map<String, String>): ObservableResult<DataResult<Any>>

    /**
     * Takes no parameters and returns ShoppingCartRedDotBean.
     */
    @GET("shopping-cart/tip-sku-count")
    fun getCartRedDot(): ObservableResult<DataResult<ShoppingCartRedDotBean>>

    @GET("es/details-add-cart")
    fun getAddCartDetails(@QueryMap map: Map<String, String>): ObservableResult<DataResult<ProductDetailsDialogBean>>

    @POST("member/orders/order-status-operate")
    fun operateOrderStatus(@Body map: Map<String, String>): ObservableResult<DataResult<Any>>

    /**
     * Unlike most paths here, this one has no section prefix. It resolves directly under the base
     * URL, as getHomeData's "index" does.
     */
    @GET("get-nav-catalog-list")
    fun getNavCatalog(@QueryMap map: Map<String, String>): ObservableResult<DataResult<ArrayList<ClassificationTopBean>>>

    @GET("member/electronic-invoice/header-list")
    fun listInvoiceHeaders(@QueryMap map: Map<String, String>): ObservableResult<DataResult<InvoiceTitleParentBean>>
}
