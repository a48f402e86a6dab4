/*
 * Shows a form for an email address and issue text. On send, a non-blank address that matches the
 * shared email regex has the issue and address passed to LogUtils, then a confirmation dialog is
 * shown and both fields are cleared. Any other address shows a short toast and leaves the fields
 * as typed.
 */
package com.renbera.modules.report.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.renbera.general.LogUtils
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentReportBinding
import com.renbera.general.viewmodels.FeatureViewModel
import com.renbera.modules.ccb.events.CCBCheckInActivity
import java.util.regex.Matcher

class ReportFragment : BaseFragment<FeatureViewModel, FragmentReportBinding>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment system adds the returned root to the
        // container itself.
        val binding = FragmentReportBinding.inflate(inflater, container, false)

        binding.sendButton.setOnClickListener {
            val emailAdd = binding.editEmailText.text.toString()
            val issue = binding.editIssueText.text.toString()
            // isNotBlank runs first, so blank input gets the toast without reaching the regex. The
            // issue text is not checked, so an empty issue is still sent.
            if (emailAdd.isNotBlank() && validateEmail(emailAdd)) {
                LogUtils.logDiagnosticsToInsightOps(issue, emailAdd)
                showMessageSentDialog()
                // The fields are cleared only on the success path, after logging and showing the
                // dialog.
                binding.editIssueText.setText("")
                binding.editEmailText.setText("")
            } else {
                Toast.makeText(
                    requireContext(),
                    "Please enter a valid email address.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        return binding.root
    }

    private fun validateEmail(emailStr: String): Boolean {
        val matcher: Matcher = CCBCheckInActivity.VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr)
        // find() succeeds if any part of the string matches, so whether the whole address must
        // match depends on anchors in the shared pattern.
        return matcher.find()
    }

    private fun showMessageSentDialog() {
        val builder = AlertDialog.Builder(requireContext())
        // Back presses and taps outside do not close the dialog, so only the Ok button dismisses
        // it.
        builder.setCancelable(false)
        builder.setTitle("Message Sent!")
        builder.setMessage("Thank you for your input.")
        builder.setPositiveButton("Ok") { dialog, _ ->
            dialog.dismiss()
        }

        builder.show()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_report
    }

    override var viewModelType: Class<out FeatureViewModel> = FeatureViewModel::class.java
}
