/*
 * Binds feed articles to one of two row layouts, chosen once by isVisualFeed for the whole list.
 * The holder finds the title and date by id in either layout and treats the image as optional, so
 * binding loads an image only when the inflated layout has one.
 */
package com.renbera.modules.rss.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prof.rssparser.Article
import com.renbera.general.R

/** The feed's articles as visual rows (image, title, date) or plain rows (title, date); a tap calls onClick. */
class RSSAdapter(
    private val articles: List<Article>,
    private val isVisualFeed: Boolean,
    private val context: Context,
    private val onClick: (Article) -> Unit
) : RecyclerView.Adapter<RSSAdapter.ViewHolder>() {

    class ViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! fails at holder creation if the chosen layout lacks the title or date view.
         */
        val title: TextView = view.findViewById<TextView>(R.id.rss_item_title)!!
        val date: TextView = view.findViewById<TextView>(R.id.rss_item_date)!!
        val image: ImageView? = view.findViewById<ImageView>(R.id.rss_item_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // All rows share one view type, so a single layout decides every row.
        val layout = if (isVisualFeed) R.layout.rss_visual_row else R.layout.rss_row
        return ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val article = articles[position]
        holder.title.text = article.title
        holder.date.text = article.pubDate
        // Glide loads the article's image URL into the view; with the plain layout this step is
        // skipped.
        holder.image?.let { Glide.with(context).load(article.image).into(it) }
        // The listener captures the article bound at this position and is replaced on each bind,
        // so recycled rows report the right article.
        holder.itemView.setOnClickListener { onClick(article) }
    }

    override fun getItemCount(): Int = articles.size
}
