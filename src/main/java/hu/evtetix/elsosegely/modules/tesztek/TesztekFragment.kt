/*
 * Runs a quiz screen that shows one question at a time, using LiveData from TesztViewModel.
 * loadQuestion shows the current question and calls loadAnswers to fill the radio group. When no
 * question arrives, loadResults replaces the quiz views with the result HTML. Pressing next reads
 * the stored selection, then counts a correct answer or appends a mistake summary, loads the next
 * question and clears the selection. loadSetting styles the page and footer from a stored Setting,
 * and each observer first calls removeObservers on what its getter returns.
 */
package hu.evtetix.elsosegely.modules.tesztek

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.text.Html
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.helpers.PopUp
import hu.evtetix.elsosegely.modules.tesztek.models.Setting
import hu.evtetix.elsosegely.modules.tesztek.models.TesztKerdes
import hu.evtetix.elsosegely.modules.tesztek.models.TesztValasz
import hu.evtetix.elsosegely.modules.tesztek.models.TesztViewModel
import hu.evtetix.elsosegely.modules.tesztek.views.TesztValaszItem

import io.realm.RealmResults

class TesztekFragment : Fragment(), View.OnClickListener {

    private lateinit var viewModel: TesztViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tesztek, container, false)
        // Setup happens only while a context exists; the inflated view is returned either way.
        if (context != null) {
            viewModel = ViewModelProviders.of(this).get(TesztViewModel::class.java)

            // These observers fire only once the view lifecycle is started, after this method has
            // returned the view, so the view!! calls inside them find it.
            loadQuestion()
            loadSetting()

            view.findViewById<TextView>(R.id.next).setOnClickListener(this)
            return view
        }
        return view
    }

    fun loadSetting() {
        viewModel.getSettings()?.observe(viewLifecycleOwner, Observer<Setting> { setting ->
            viewModel.getSettings()?.removeObservers(viewLifecycleOwner)
            if (setting != null) {
                // The colours are stored without a leading '#', which parseColor needs, so
                // "FF0000" becomes "#FF0000". A missing colour keeps the layout's own.
                if (!setting.tesztkod1.isNullOrEmpty())
                    view!!.findViewById<ConstraintLayout>(R.id.testpage_layout).setBackgroundColor(Color.parseColor("#" + setting.tesztkod1))
                if (!setting.tesztkod2.isNullOrEmpty())
                    view!!.findViewById<TextView>(R.id.next).background.setColorFilter(Color.parseColor("#" + setting.tesztkod2), PorterDuff.Mode.SRC_ATOP)

                // A failure while decoding or showing the image is only printed, so the footer
                // text below is still set.
                try {
                    // The sponsor image arrives as a data URI; strip the prefix before decoding
                    val image = setting.kep?.replace("data:image/png;base64,", "")
                    val encodeByte = Base64.decode(image, Base64.DEFAULT)
                    val bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)

                    view!!.findViewById<ImageView>(R.id.sponsor).setImageBitmap(bitmap)
                    view!!.findViewById<ImageView>(R.id.sponsor).invalidate()


                } catch (e: Exception) {
                    e.printStackTrace()
                }

                view!!.findViewById<TextView>(R.id.footerText).text = setting.kepszoveg
            }
        })
    }

    fun loadQuestion() {
        // The stored current id is passed as it stands, possibly null, to getQuestion.
        val current = viewModel.getCurrentQuestionId()?.value
        val questions = viewModel.getQuestion(current)
        if (questions != null) {
            questions.observe(viewLifecycleOwner, Observer<TesztKerdes> { kerdes ->
                viewModel.getQuestion(current)?.removeObservers(viewLifecycleOwner)
                // A null question ends the quiz and switches the screen to the results.
                if (kerdes != null) {
                    // The question's own id becomes the current one, and getQuestionNo supplies
                    // the prefix, so the text reads like "3. " followed by the question.
                    viewModel.setCurrentQuestion(kerdes.id)

                    view!!.findViewById<TextView>(R.id.question)
                        .text = "${viewModel.getQuestionNo()}. ${kerdes.question}"
                    loadAnswers(kerdes.id)

                } else {
                    loadResults()
                }
            })
        }
    }

    /**
     * Only the result view stays visible, so no further answer can be chosen or submitted.
     */
    private fun loadResults() {
        view!!.findViewById<TextView>(R.id.question).visibility = View.GONE
        view!!.findViewById<RadioGroup>(R.id.answers).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.info).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.next).visibility = View.GONE

        viewModel.getResult(context!!).observe(viewLifecycleOwner, Observer<String> { s ->
            viewModel.getResult(context!!).removeObservers(viewLifecycleOwner)
            // API 24 (N) and newer need the flags argument; older versions only have the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view!!.findViewById<TextView>(R.id.result).text = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                view!!.findViewById<TextView>(R.id.result).text = Html.fromHtml(s)
            }
        })
    }


    fun loadAnswers(question_id: Long) {
        // Clears the previous question's answers so the new ones do not stack under them.
        view!!.findViewById<RadioGroup>(R.id.answers).removeAllViews()
        viewModel.getAnswers(question_id)?.observe(viewLifecycleOwner, Observer<RealmResults<TesztValasz>> { results ->
            viewModel.getAnswers(question_id)?.removeObservers(viewLifecycleOwner)
            if (results != null) {
                for (valasz in results) {
                    val answerView = TesztValaszItem.inflate(view!!.findViewById<RadioGroup>(R.id.answers))
                    val item = TesztValaszItem(answerView)
                    // The row's callback stores the chosen answer in the view model, where onClick
                    // reads it back.
                    item.setItem(valasz, { valasza ->
                        viewModel.setSelectedAnswer(valasza)
                    })
                    // Each correct answer's text is passed to setGoodAnswer as an HTML fragment,
                    // which the mistake message built in onClick includes.
                    if (item.right) {
                        viewModel.setGoodAnswer("Helyes válasz:<br>${item.answer}<br><br>")
                    }
                    view!!.findViewById<RadioGroup>(R.id.answers).addView(item.itemView)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.next -> {
                    // Pressing next reads the stored selection once and either warns, records the
                    // outcome, or advances.
                    viewModel.getSelectedAnswer()?.observe(viewLifecycleOwner, Observer { valasz: TesztValasz? ->
                        viewModel.getSelectedAnswer()?.removeObservers(viewLifecycleOwner)
                        // With nothing selected a popup is shown and the same question stays on
                        // screen.
                        if (valasz == null) {
                            PopUp.popUpError(v.context,
                                getString(R.string.INFO),
                                getString(R.string.tesztek_no_answer),
                                {})
                        } else {
                            if (valasz.right) {
                                viewModel.raiseCorrect()
                            } else {
                                // The summary uses the question text as displayed, including its
                                // number prefix, then the chosen answer and the stored
                                // correct-answer fragment.
                                val message =
                                    "<b>${view!!.findViewById<TextView>(R.id.question).text}</b><br><br>Az Ön válasza:<br>${valasz.answer}" +
                                            "<br><br>${viewModel.getGoodAnswer()}"

                                viewModel.addToResult(message)
                            }

                            // The selection is reset after requesting the next question, so
                            // pressing next again without choosing brings up the popup.
                            loadQuestion()
                            viewModel.setSelectedAnswer(null)
                        }
                    })
                }
            }
        }
    }

    companion object {

        /**
         * Creates the fragment with no arguments, since it loads its state from the view model.
         */
        fun newInstance(): TesztekFragment {
            return TesztekFragment()
        }
    }

}
