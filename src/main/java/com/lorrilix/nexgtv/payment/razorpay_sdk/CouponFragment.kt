/*
 * Shows the coupons and vouchers offered for the pack chosen in PackDetailFragment, and lets the
 * user apply a coupon code. When the view is created, two requests go out through ApiCall at the
 * same time: the coupon list (request code 1) and the voucher list (code 3). Every reply comes
 * back to onResponse or onError and is routed by its request code. Applying a code, whether typed
 * or tapped in the list, sends a coupon check (code 2). If the check passes, the coupon is stored
 * in PackDetailFragment's static selection and the screen closes. If it fails, the same text is
 * tried as an activation code (code 4), and success there finishes the activity with RESULT_OK.
 * The coupon and voucher sections share one "no coupon" label, so each handler looks at the other
 * list's visibility before showing it.
 */
package com.lorrilix.nexgtv.payment.razorpay_sdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrilix.nexgtv.R
import com.lorrilix.nexgtv.adapters.RazorPay.CouponAdapter
import com.lorrilix.nexgtv.adapters.RazorPay.VoucherAdapter
import com.lorrilix.nexgtv.interfaces.ApiResponseListener
import com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Coupon.Coupon
import com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Coupon.CouponDetail
import com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Voucher.Voucher
import com.lorrilix.nexgtv.utils.ApiCall
import com.lorrilix.nexgtv.utils.ApiConstants
import com.lorrilix.nexgtv.utils.AppConstants
import com.lorrilix.nexgtv.utils.AppSharedPrefrence
import com.lorrilix.nexgtv.utils.AppUtils
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Acts as the row-tap callback for CouponAdapter, the listener for all four API requests and the
 * click handler for the apply button, and it is also passed to VoucherAdapter.
 */
class CouponFragment : Fragment(), CouponAdapter.ItemClick, ApiResponseListener, View.OnClickListener{
    private var voucherAdapter: VoucherAdapter? = null
    private var couponAdapter : CouponAdapter? = null
    private val TAG = CouponFragment::class.java.simpleName
    /**
     * Kept after parsing so couponClick can turn a row position back into that row's code.
     */
    private var couponResponse : Coupon? = null
    private var voucherResponse : Voucher? = null
    /**
     * Server message from the last failed coupon check, shown only if the activation-code retry
     * also fails.
     */
    private var errorMsg : String? = null

    /**
     * setHasOptionsMenu(true) is needed so that taps on the toolbar's up arrow reach
     * onOptionsItemSelected.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_coupon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be PacksActivity; any other activity makes this cast throw
        // ClassCastException.
        val activity = requireActivity() as PacksActivity
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back1);
        // The toolbar has to be installed as the action bar first, or the getSupportActionBar()!!
        // calls below would throw.
        activity.setSupportActionBar(requireView().findViewById(R.id.toolbar))
        activity.getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        activity.getSupportActionBar()!!.setDisplayShowHomeEnabled(true)
        activity.getSupportActionBar()!!.setTitle("")
        // One spinner covers both list requests, and whichever reply arrives first hides it (see
        // onResponse), so it does not wait for the second reply.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // Neither request waits for the other, so replies can arrive in either order; this is why
        // each list handler checks the other list's visibility.
        getCoupon()
        getVoucher()
        requireView().findViewById<TextView>(R.id.tvApplyCoupon).setOnClickListener(this)
    }

    /**
     * The up arrow is forwarded to the activity's back handling, so it behaves exactly like the
     * back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        // Blank or whitespace-only input only shows a toast. Otherwise the trimmed text is
        // checked, so "  SAVE10 " is sent as "SAVE10".
        if(v!!.id == R.id.tvApplyCoupon) {
            if (requireView().findViewById<EditText>(R.id.etCoupon).text.trim().isEmpty()) {
                Toast.makeText(requireActivity(), "Please enter coupon code.", Toast.LENGTH_SHORT)
                    .show()
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                checkCoupon(requireView().findViewById<EditText>(R.id.etCoupon).text.trim().toString())
            }
        }
    }

    private fun getCoupon() {
        val params = HashMap<String, String>()
        // PackDetailFragment.packItem and its charge code must already be set before this screen
        // opens; if either is null, !! throws here and again in checkCoupon.
        params["pack_code"] = PackDetailFragment.packItem!!.pM_CHARGECODE!!
        params["catlogue"] = AppConstants.catlogue!!

        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        // The stored OTP session id is sent as the authorization header; if it is missing, !!
        // throws before any request is made.
        headers["authorization"] = AppSharedPrefrence.getString(requireActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)!!

        ApiCall.getInstance().makePostRequest(requireActivity(), ApiConstants.API_ADDRESS.GET_COUPONS.path, params, headers, this@CouponFragment, TAG, 1)
    }

    private fun getVoucher(){
        val params = HashMap<String, String>()
        // The device id and catName are joined with no separator, so an id "abc" with a catName
        // "tv" is sent as "abctv".
        params["device_id"] =  AppUtils.getDeviceId(requireActivity()) + AppConstants.catName
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] = AppSharedPrefrence.getString(requireActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)!!
        ApiCall.getInstance().makeGetRequest(requireActivity(), ApiConstants.API_ADDRESS.ALLVOUCHERS.path, params, headers, this@CouponFragment, TAG, 3)
    }

    // Request codes: 1 = coupon list, 2 = coupon check, 3 = vouchers, 4 = activation code
    override fun onResponse(response: String?, requestCode: Int) {
        // Replies that arrive while the fragment is not resumed, for example after leaving or
        // while paused, are dropped completely and the screen is left as it was.
        if ((lifecycle.currentState == Lifecycle.State.RESUMED)) {
            try {
                // If the view no longer exists, requireView throws and the reply is abandoned
                // before any branch runs.
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            if (requestCode == 1){
                try {
                    couponResponse = Gson().fromJson(response, Coupon::class.java)
                    // Needs errorCode 200 and a non-empty list. A null reply or a null
                    // couponResult makes !! throw, which the catch below absorbs.
                    if (couponResponse!!.errorCode == 200 && !couponResponse!!.couponResult!!.isEmpty()) {
                        // Rows with a null or empty code are removed before the adapter is built,
                        // because couponClick later reads the code with !!. For example, three
                        // results with one blank code give a two-row list, and if every code is
                        // blank the else branch treats the list as empty.
                        couponResponse!!.couponResult!!.removeAll { it.couponCode.isNullOrEmpty() }
                        if (couponResponse!!.couponResult!!.isNotEmpty()) {
                            requireView().findViewById<TextView>(R.id.tvNoCoupon).setVisibility(View.GONE)
                            requireView().findViewById<TextView>(R.id.tvOffer).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).layoutManager =
                                LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                            couponAdapter = CouponAdapter(requireActivity(), couponResponse!!, this@CouponFragment)
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).adapter = couponAdapter
                        } else {
                            // The shared label is shown only when no vouchers are visible. If
                            // vouchers with items arrive later, that handler hides the label
                            // again.
                            if (requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).visibility != View.VISIBLE)
                                requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.VISIBLE
                            else
                                requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tvOffer).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).visibility =
                                View.GONE
                        }
                    } else {
                        // A non-200 reply or an empty list is handled the same way as a list whose
                        // codes were all blank.
                        if (requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).visibility != View.VISIBLE)
                            requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.VISIBLE
                        else
                            requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvOffer).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).visibility = View.GONE
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else if (requestCode == 2){
                try {
                    val checkCoupon = Gson().fromJson(response, CouponDetail::class.java)
                    if (checkCoupon.errorCode == 200) {
                        // A coupon and a voucher are never selected together, so the voucher is
                        // cleared before the coupon is stored. Going back returns to the screen
                        // that reads these static fields.
                        PackDetailFragment.selectedVoucher = null
                        PackDetailFragment.selectedCoupon = checkCoupon.couponResult

                        requireActivity().onBackPressed()
                    }
                    else{
                        PackDetailFragment.selectedVoucher = null
                        PackDetailFragment.selectedCoupon = null
                        // The server's reason is saved first, so that it can be shown if the
                        // activation-code retry below also fails. The spinner was hidden at the
                        // top of this method and is not shown again during the retry.
                        errorMsg = checkCoupon.errorString
                        checkActivationCode()
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else if (requestCode == 3){
                try {
                    // A reply that contains an "operator" key is treated as having no vouchers,
                    // and the voucher section is hidden. A reply that is not JSON throws and is
                    // caught below.
                    if (JSONObject(response).has("operator")) {
                        if (requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).visibility != View.VISIBLE)
                            requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.VISIBLE
                        else
                            requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvVoucher).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).visibility = View.GONE
                    }
                    else{
                        voucherResponse = Gson().fromJson(response, Voucher::class.java)
                        if (voucherResponse!!.errorCode == 200){
                            if (!voucherResponse!!.voucherResult!!.isEmpty()){
                                // A non-empty voucher list always hides the shared label, whatever
                                // state the coupon list is in.
                                requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.tvVoucher).visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                                voucherAdapter = VoucherAdapter(requireActivity(), voucherResponse!!, this@CouponFragment)
                                requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).adapter = voucherAdapter
                            }
                            else{
                                if (requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).visibility != View.VISIBLE)
                                    requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.VISIBLE
                                else
                                    requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.GONE
                                // An empty voucher list falls back to the same label rule as the
                                // coupon handler, checked against the coupon list.
                                requireView().findViewById<TextView>(R.id.tvVoucher).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).visibility = View.GONE
                            }
                        }
                        else{
                            if (requireView().findViewById<RecyclerView>(R.id.recyclerViewCoupon).visibility != View.VISIBLE)
                                requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.VISIBLE
                            else
                                requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tvVoucher).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewVoucher).visibility = View.GONE
                        }
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else if (requestCode == 4){
                try {
                    // A missing error_code key throws a JSONException, which the catch absorbs, so
                    // no toast is shown in that case.
                    if (JSONObject(response).getInt("error_code") == 200){
                        // The activation flag is saved before the activity finishes with
                        // RESULT_OK, so the caller sees both the result and the flag.
                        AppSharedPrefrence.putBoolean(requireActivity(), AppSharedPrefrence.PREF_KEY.ACTIVATION_FLAG, true)
                        val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        requireActivity().setResult(Activity.RESULT_OK, intent)
                        requireActivity().finish()
                    }
                    else {
                        // Both selections are cleared. The saved coupon-check message is
                        // preferred, and the generic text is used only when the server sent none.
                        PackDetailFragment.selectedVoucher = null
                        PackDetailFragment.selectedCoupon = null
                        if(errorMsg.isNullOrEmpty())
                            Toast.makeText(requireActivity(), "This coupon code is not applicable here", Toast.LENGTH_SHORT).show()
                        else
                            Toast.makeText(requireActivity(), errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun checkActivationCode(){
        val params = HashMap<String, String>()
        params["catlogue"] = AppConstants.catlogue!!
        // The code is read from the text field again at the moment of sending, not passed in from
        // checkCoupon.
        params["couponcode"] = requireView().findViewById<EditText>(R.id.etCoupon).text.trim().toString()
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] = AppSharedPrefrence.getString(requireActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)!!

        ApiCall.getInstance().makePostRequest(requireActivity(), ApiConstants.API_ADDRESS.ACTIVATION_CODE.path, params, headers, this@CouponFragment, TAG, 4)
    }

    /**
     * Errors are logged in every state, but only codes 1 and 2 change anything beyond hiding the
     * spinner. Failures for codes 3 and 4 show nothing to the user.
     */
    override fun onError(error: String?, requestCode: Int) {
        Log.e(TAG, "onError: $requestCode   $error")
        if ((lifecycle.currentState == Lifecycle.State.RESUMED)) {
            try {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                if (requestCode == 1) {
                    // A failed coupon list shows the shared label without checking whether any
                    // vouchers are visible.
                    requireView().findViewById<TextView>(R.id.tvNoCoupon).visibility = View.VISIBLE
                } else if (requestCode == 2) {
                    PackDetailFragment.selectedVoucher = null
                    PackDetailFragment.selectedCoupon = null
                    Toast.makeText(requireActivity(), resources.getString(R.string.server_error), Toast.LENGTH_SHORT).show()
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The position indexes the filtered couponResult list, which is the same object the adapter
     * was built from, so rows and positions line up.
     */
    override fun couponClick(position: Int) {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        checkCoupon(couponResponse!!.couponResult!![position].couponCode!!)
    }

    /**
     * Both the typed-code path and the tapped-row path end here, and the reply comes back to
     * onResponse as request code 2.
     */
    private fun checkCoupon(code: String){
        val params = HashMap<String, String>()
        params["coupon"] = code
        params["pack_code"] = PackDetailFragment.packItem!!.pM_CHARGECODE!!
        params["catlogue"] = AppConstants.catlogue!!
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] = AppSharedPrefrence.getString(requireActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)!!

        ApiCall.getInstance().makePostRequest(requireActivity(), ApiConstants.API_ADDRESS.CHECK_COUPONS.path, params, headers, this@CouponFragment, TAG, 2)
    }
}
