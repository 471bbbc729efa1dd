/*
 * Sends a feedback form, made of a situation text, a proposal text, an email address and a yes/no
 * choice, to the server. The fragment registers itself as the focus listener of the three text
 * fields and as the click listener of the send view. Focus changes toggle the activity's footer
 * and the keyboard. A click validates the email, builds a `Message` with the device description
 * and posts it asynchronously through Retrofit. Success shows a thank-you dialog whose OK button
 * navigates back up. Any failure shows an error popup.
 */
package hu.evtetix.elsosegely.modules.tovabbiak

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.NavHostFragment
import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.api.ApiClient
import hu.evtetix.elsosegely.api.ApiInterface
import hu.evtetix.elsosegely.api.LoadDataCallback
import hu.evtetix.elsosegely.helpers.Common
import hu.evtetix.elsosegely.helpers.Keyboard
import hu.evtetix.elsosegely.helpers.PopUp
import hu.evtetix.elsosegely.modules.tovabbiak.models.Message
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Implementing both listener interfaces lets the fragment pass itself to every field and to the
 * send view, so all events come back to `onFocusChange` and `onClick`.
 */
class WriteUsFragment : Fragment(), View.OnFocusChangeListener, View.OnClickListener {

    companion object {

        fun newInstance(): WriteUsFragment {
            return WriteUsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_write_us, container, false)
        context?.apply {
            activity?.findViewById<Button>(R.id.back)?.setOnClickListener {


            }


            // Inside `context?.apply` a bare `this` is the Context, so the qualified
            // `this@WriteUsFragment` is needed to register the fragment as the listener.
            view.findViewById<EditText>(R.id.helyzet).onFocusChangeListener = this@WriteUsFragment

            view.findViewById<EditText>(R.id.javaslat).onFocusChangeListener = this@WriteUsFragment

            view.findViewById<EditText>(R.id.email).onFocusChangeListener = this@WriteUsFragment

            view.findViewById<TextView>(R.id.send).setOnClickListener(this@WriteUsFragment)

        }
        return view
    }


    private fun sendMessage(v: View?) {



        // The form is read through the activity's view hierarchy rather than the inflated `view`,
        // so the fragment must be attached when send is clicked.
        val email = activity?.findViewById<TextView>(R.id.email)?.text.toString()

        // An invalid email stops here, before any request is built or sent.
        if (!Common.isEmailValid(email)) {
            PopUp.popUpError(context!!, getString(R.string.infromation), getString(R.string.email_error)) { }
        } else {

            // `varjon` is false when the yes button is unchecked or cannot be found.
            val varjon = activity?.findViewById<RadioButton>(R.id.yes)?.isChecked ?: false
            val problem = activity?.findViewById<EditText>(R.id.helyzet)?.text.toString()
            val proposal = activity?.findViewById<EditText>(R.id.javaslat)?.text.toString()
            // With a model of "X1" and release "10", this gives "X1 Android 10".
            val phone = Build.MODEL + " Android " + Build.VERSION.RELEASE

            val message = Message(varjon, problem, proposal, email, phone)

            val apiService = ApiClient.getClient().create(ApiInterface::class.java)



            // The request runs off the main thread. If `postMessage` returns null, nothing is sent
            // and no callback runs.
            apiService.postMessage(message)?.enqueue(object : LoadDataCallback<ResponseBody>(context, false) {

                override fun onSuccess(response: Response<ResponseBody>) {
                    val title = getString(R.string.thank_you)
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(title)
                    builder.setMessage(getString(R.string.thank_you_message))
                    // OK finds the navigation host by `R.id.nav_host` and pops back, leaving the
                    // form.
                    builder.setPositiveButton("OK", { _, _ ->
                        val navController = NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host))
                        navController.navigateUp()
                    })
                    builder.show()
                }

                override fun onError() {
                    // The base handling runs first. Both error overloads then show the same popup.
                    super.onError()
                    PopUp.popUpError(context!!, getString(R.string.infromation), getString(R.string.send_error)) { }
                }

                override fun onError(response: Response<ResponseBody>?) {
                    super.onError(response)
                    PopUp.popUpError(context!!, getString(R.string.infromation), getString(R.string.send_error)) { }
                }

            })
        }


    }

    fun Context.toast(message: CharSequence) =
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    override fun onClick(v: View?) {
        sendMessage(v)
    }

    // Hides the footer while a text field is being edited, otherwise hides the keyboard and shows the footer again.
    override fun onFocusChange(v: View?, focused: Boolean) {
        // The footer is searched from the root view because it lives in the activity layout, not
        // in this fragment's layout.
        val footer = v?.rootView?.findViewById<ConstraintLayout>(R.id.footer)
        if (v is EditText && focused) {
            footer?.visibility = View.GONE
        } else {
            v?.let {
                Keyboard.hideKeyboard(context!!, it)
            }
            footer?.visibility = View.VISIBLE
        }
    }


}
