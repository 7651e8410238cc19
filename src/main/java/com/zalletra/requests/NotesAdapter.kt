/*
 * Displays a request thread as a list of one request details card followed by messages, fed by an
 * Observable list of RequestsVM whose items are keyed by id. The init block registers a layout and
 * a binder for each model type: both message types go through setupMessage, and the details type
 * goes through setupDetails. onBindViewHolder then adds top padding and decides whether each row's
 * date header shows, by comparing the row's local date with the previous row's. The casts there
 * expect the details item at position 0 and Message items from position 1 on. All times are
 * converted to the system default zone before they are formatted or compared.
 */
package com.zalletra.requests

import android.content.Context
import android.graphics.Typeface
import android.support.text.emoji.widget.EmojiAppCompatTextView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renleren.utils.BindableViewHolder
import com.renleren.utils.CustomTypefaceSpan
import com.renleren.utils.ObservableSimpleAdapter
import com.zalletra.gone
import com.zalletra.getDp
import com.zalletra.guestuhost.R
import com.zalletra.ui.NotesFragment.RequestsVM
import com.zalletra.visible
import io.reactivex.Observable
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

class NotesAdapter(items: Observable<List<RequestsVM>>, context: Context) :
        ObservableSimpleAdapter<RequestsVM>(context, items, { it.id }) {


    companion object {
        private val TAG = NotesAdapter::class.java.simpleName
    }

    init {

        models {
            model<RequestsVM.RemoteMessage> {
                inflate(R.layout.user_message) {
                    // Runs once when the row is inflated, so the factory setting is not repeated
                    // on each bind.
                    findViewById<TextView>(R.id.text_view).setNoCopySpannableFactory()
                }
                binding {
                    setupMessage(this, it)
                }
            }

            model<RequestsVM.UserMessage> {
                inflate(R.layout.remote_message) {
                    findViewById<TextView>(R.id.text_view).setNoCopySpannableFactory()
                }
                binding {
                    setupMessage(this, it)
                }
            }

            model<RequestsVM.RequestDetails> {
                inflate(R.layout.request_details_layout)

                binding {
                    setupDetails(this, it)
                }

            }
        }
    }

    fun setupDetails(root: View, data: RequestsVM.RequestDetails) {
        val bold: Typeface = Typeface.createFromAsset(root.context.assets, "fonts/OpenSans-Semibold.ttf")
        val dataFont: Typeface = Typeface.createFromAsset(root.context.assets, "fonts/OpenSans-Regular.ttf")

            // Rows are appended only while the container is empty, so binding the same view again
            // does not add duplicate rows.
            if(root.findViewById<LinearLayout>(R.id.layout_request_details).childCount == 0) {
                data.associatedContent?.let {
                    // A null name becomes an empty string, which leaves the regular-font span
                    // below empty, from 14 to 14.
                    val spannableStringBuilder = SpannableStringBuilder("Content name: ${it.name ?: ""}")
                    // "Content name:" is 13 characters, so indices 0 until 13 are bold. Index 13
                    // is the space, and the value starts at 14.
                    spannableStringBuilder.setSpan(CustomTypefaceSpan("", bold), 0, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableStringBuilder.setSpan(CustomTypefaceSpan("", dataFont), 14, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    val view = LayoutInflater.from(root.context).inflate(R.layout.requests_details_row, null)
                    val tv = view.findViewById<TextView>(R.id.rq_details_param)
                    tv.text = spannableStringBuilder
                    root.findViewById<LinearLayout>(R.id.layout_request_details).addView(view)

                    // "Content type:" is also 13 characters, so the same fixed offsets 13 and 14
                    // apply.
                    val typeText = SpannableStringBuilder("Content type: ${it.type ?: ""}")
                    typeText.setSpan(CustomTypefaceSpan("", bold), 0, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    typeText.setSpan(CustomTypefaceSpan("", dataFont), 14, typeText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    val typeRow = LayoutInflater.from(root.context).inflate(R.layout.requests_details_row, null)
                    val typeTextView = typeRow.findViewById<TextView>(R.id.rq_details_param)
                    typeTextView.text = typeText
                    root.findViewById<LinearLayout>(R.id.layout_request_details).addView(typeRow)
                }

                // A null requestItems list adds no rows. Otherwise each entry becomes one row
                // formatted as "key: value", with null keys or values shown as empty.
                data.requestItems?.forEach {
                    val label = "${it.key?: ""}: "
                    val spannableStringBuilder = SpannableStringBuilder(label + "${it.value ?: ""}")
                    // The bold span stops at label.length-1, leaving the trailing space unstyled. For
                    // example, the key "Room" gives "Room: " (length 6), so indices 0 until 5 are
                    // bold and the value starts at 6.
                    spannableStringBuilder.setSpan(CustomTypefaceSpan("", bold), 0, label.length-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    // The regular font covers only the value, from just after the label's trailing
                    // space to the end of the text.
                    spannableStringBuilder.setSpan(CustomTypefaceSpan("", dataFont), label.length, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    val view = LayoutInflater.from(root.context).inflate(R.layout.requests_details_row, null)
                    val tv = view.findViewById<TextView>(R.id.rq_details_param)
                    tv.text = spannableStringBuilder
                    root.findViewById<LinearLayout>(R.id.layout_request_details).addView(view)


                }
        }

        root.findViewById<TextView>(R.id.date_view_details).text = data.createdOn.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"))

        // Both dates are local dates in the system zone. For example, a request created yesterday
        // at 23:50 gives 1, so the header reads "Yesterday". A date later than today gives a
        // negative count and falls through to the yyyy/MM/dd format.
        val daysAgo = ChronoUnit.DAYS.between(data.createdOn.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate(), LocalDate.now())
        if (daysAgo == 0L) {
            root.findViewById<TextView>(R.id.date_header_details).text = "Today"
        } else if (daysAgo == 1L) {
            root.findViewById<TextView>(R.id.date_header_details).text = "Yesterday"
        } else {
            root.findViewById<TextView>(R.id.date_header_details).text = data.createdOn.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
        }

    }

    fun setupMessage(root:View, data:RequestsVM) {
        // Both message model types are routed here, so any non-Message item fails fast with
        // IllegalStateException.
        if (data !is RequestsVM.Message) throw IllegalStateException("Invalid data type. Message is required!")

        root.findViewById<EmojiAppCompatTextView>(R.id.text_view).text = data.text

        // A pending message at 14:05 local time shows "PENDING - 14:05", and a sent one shows just
        // "14:05".
        root.findViewById<TextView>(R.id.date_view).text = "${if (data.isPending) "PENDING - " else ""}${data.time.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"))}"

        // Emoji-only text is enlarged to 25 scaled pixels, and other text uses 14.
        root.findViewById<EmojiAppCompatTextView>(R.id.text_view).textSize = if(data.text.isEmojiOnly) 25f else 14f

        val daysAgo = ChronoUnit.DAYS.between(data.time.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate(), LocalDate.now())
        if (daysAgo == 0L) {
            root.findViewById<TextView>(R.id.date_header).text = "Today"
        } else if (daysAgo == 1L) {
            root.findViewById<TextView>(R.id.date_header).text = "Yesterday"
        } else {
            root.findViewById<TextView>(R.id.date_header).text = data.time.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
        }
    }

    override fun onBindViewHolder(holder: BindableViewHolder<RequestsVM>, position: Int) {
        super.onBindViewHolder(holder, position)

        // Runs after the base class has bound the item, giving every row 14dp of top padding and
        // none on the other sides.
        holder.itemView.setPadding(getDp(0), getDp(14), getDp(0), getDp(0))

        // The date header is only shown when the previous item is from a different day
        if(position == 0) {
            holder.itemView.findViewById<TextView>(R.id.date_header_details).visible()
        } else if(position == 1) {
            // Position 1 is the first message, so it is compared with the details item's createdOn
            // rather than with another message.
            if(ChronoUnit.DAYS.between((getItems()[position] as RequestsVM.Message).time.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate(),
                            (getItems()[position - 1] as RequestsVM.RequestDetails).createdOn.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate()) == 0L) {
                holder.itemView.findViewById<TextView>(R.id.date_header).gone()
            } else {
                // The header is set visible explicitly because a recycled view may still have it
                // gone from an earlier bind.
                holder.itemView.findViewById<TextView>(R.id.date_header).visible()
            }
        } else if(position > 1) {
            // The header is hidden only when both items fall on the same local date. For example,
            // messages at 09:00 and 18:00 on the same day give 0, so the header is gone.
            if(ChronoUnit.DAYS.between((getItems()[position] as RequestsVM.Message).time.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate(),
                            (getItems()[position - 1] as RequestsVM.Message).time.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate()) == 0L) {
                holder.itemView.findViewById<TextView>(R.id.date_header).gone()
            } else {
                holder.itemView.findViewById<TextView>(R.id.date_header).visible()
            }
        }

    }
}
