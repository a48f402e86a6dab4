/*
 * Shows an ID card: a welcome line taken from the launching intent and an ID code kept in the
 * activity's private shared preferences, named after the package. Every code change goes through
 * updateQrCode. It shows the text, asks IdCardViewModel to render a barcode in the format given by
 * the intent extra, and writes the code back to preferences. With no code or no format, it hides
 * the text and clears the view model's barcode instead. Observers on the view model's error,
 * progress and bitmap LiveData drive the toast, the progress bar and the image.
 */
package com.renbera.modules.idcard.fragment

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentIdCardBinding
import com.renbera.modules.idcard.viewmodel.IdCardViewModel

class IdCardFragment : BaseFragment<IdCardViewModel, FragmentIdCardBinding>() {
    override fun getLayoutRes(): Int = R.layout.fragment_id_card

    override fun inflateViewBinding() {
        binding = FragmentIdCardBinding.inflate(layoutInflater)
    }

    override var viewModelType: Class<out IdCardViewModel> = IdCardViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initObservers()

        // Init ui
        binding.idWelcome.text = requireActivity().intent.extras?.getString("com.renbera.modules.idcard.welcome") ?: "Welcome"

        val idCode = getIdCodeFromPrefs()
        // A stored code still ends in the hide branch of updateQrCode if the barcode_format extra
        // is missing, so nothing is shown; empty preferences give a null code and the same result.
        updateQrCode(idCode, requireActivity().intent.extras?.getString("com.renbera.modules.idcard.barcode_format"))

        binding.forgetButton.setOnClickListener {
            requireActivity().getSharedPreferences(requireActivity().packageName, Context.MODE_PRIVATE)
                .edit()
                .remove("com.renbera.modules.idcard.id_code")
                .apply()

            // Passing null for both values sends updateQrCode to its hide branch, so preferences
            // are not written again after the removal.
            updateQrCode(null, null)
        }

        binding.textCodeContainer.setOnClickListener {
            // Copy code to clipboard
            val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
            // This copies whatever idTextCode shows, which is the last code passed to the show
            // branch of updateQrCode.
            val clip = ClipData.newPlainText("label", binding.idTextCode.text)
            clipboard?.setPrimaryClip(clip)
            Toast.makeText(requireContext(), "Copied ID to your clipboard", Toast.LENGTH_SHORT).show()
        }

        binding.generateNewIdButton.setOnClickListener {
            // The new code is saved only when a barcode format extra exists, because updateQrCode
            // writes preferences only in its show branch.
            updateQrCode(generateCode(), requireActivity().intent.extras?.getString("com.renbera.modules.idcard.barcode_format"))
        }

        binding.addExistingIdButton.setOnClickListener {
            val editText = EditText(requireContext())
            AlertDialog.Builder(requireContext())
                .setMessage("Enter the ID printed on your existing badge.")
                .setView(editText)
                .setPositiveButton("Save") { _, _ ->
                    val code = editText.text.toString()
                    // Blank or whitespace-only input closes the dialog without changing the stored
                    // code or the view.
                    if (code.isNotBlank()) {
                        requireActivity().getSharedPreferences(requireActivity().packageName, Context.MODE_PRIVATE)
                            .edit()
                            .putString("com.renbera.modules.idcard.id_code", code)
                            .apply()

                        updateQrCode(code, requireActivity().intent.extras?.getString("com.renbera.modules.idcard.barcode_format"))
                    }
                }
                .setNegativeButton("Cancel") { dialog, _ ->
                    dialog?.dismiss()
                }.create().show()
        }
        return binding.root
    }

    private fun getIdCodeFromPrefs(): String? {
        return requireActivity().getSharedPreferences(requireActivity().packageName, Context.MODE_PRIVATE)
            .getString("com.renbera.modules.idcard.id_code", null)
    }

    private fun updateQrCode(code: String?, formatCode: String?) {
        // Both values are required: a code such as "7K2QZ0AB" with a null format hides the
        // container rather than showing the bare text.
        if (code != null && formatCode != null) {
            binding.textCodeContainer.visibility = View.VISIBLE
            binding.idTextCode.text = code
            viewModel.generateQrCode(code, formatCode)
            requireActivity().getSharedPreferences(requireActivity().packageName, Context.MODE_PRIVATE)
                .edit()
                .putString("com.renbera.modules.idcard.id_code", code)
                .apply()
        } else {
            binding.textCodeContainer.visibility = View.GONE
            viewModel.forgetQrCode()
        }
    }

    private fun generateCode(): String {
        // Ten digits plus 26 uppercase letters give 36 symbols, so eight independent picks allow
        // 36^8, about 2.8 trillion, codes.
        val allowedChars = ('0'..'9') + ('A'..'Z')
        return (1..8)
            .map { allowedChars.random() }
            .joinToString("")
    }

    private fun initObservers() {
        viewModel.errorMsgId.observe(viewLifecycleOwner) {
            it?.let {
                Toast.makeText(requireContext(), getString(it), Toast.LENGTH_SHORT).show()
            }
        }

        viewModel.qrCodeProgress.observe(viewLifecycleOwner) {
            // Progress values of 0 and 100 both mean no render is running, so the bar hides; the
            // bitmap observer decides the image's visibility.
            if (it == 100 || it == 0) {
                binding.idQrGenerateProgress.visibility = View.GONE
            } else if (it != 0) {
                binding.idQrGenerateProgress.visibility = View.VISIBLE
                // INVISIBLE keeps the image's space during rendering, so the layout does not shift
                // when the bitmap arrives.
                binding.idQrcode.visibility = View.INVISIBLE
                binding.idQrGenerateProgress.progress = it!!
            }
        }

        viewModel.currentQrBitmap.observe(viewLifecycleOwner) {
            if (it != null) {
                binding.idQrcode.visibility = View.VISIBLE
                binding.idQrcode.setImageBitmap(it)
            } else {
                binding.idQrcode.visibility = View.GONE
            }
        }
    }
}
