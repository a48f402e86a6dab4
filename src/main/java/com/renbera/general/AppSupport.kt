/*
 * Maps a configured feature's type string to an Intent for the screen that shows it, and builds
 * the simple alert dialogs that screens use for errors and empty results. pairAppFeatureToIntent
 * first runs featureIsSupported, then chooses a target activity and its extras by type, and
 * finally adds the module id and a header image URL to whatever intent came out. Callers get null
 * for an unsupported, unknown or unavailable feature and must handle that. moduleIsSupported
 * applies a matching version table to a MyModule. The object holds no state between calls beyond
 * constants.
 */
package com.renbera.general

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.renbera.general.appsetup.AppSetupManager
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.helpers.DotVersion
import com.renbera.helpers.JsonUrlParser
import com.renbera.modules.aboutus.AboutUsActivity
import com.renbera.modules.audio.AudioActivity
import com.renbera.modules.calendarfeed.CalendarEventActivity
import com.renbera.modules.ccb.calendar.CCBCalendarActivity
import com.renbera.modules.ccb.login.CCBLoginActivity
import com.renbera.modules.ccb.smallgroups.CCBGroupQueryChooserActivity
import com.renbera.modules.chat.view.ChatActivity
import com.renbera.modules.checkin.CheckinActivity
import com.renbera.modules.contentonly.ContentOnlyActivity
import com.renbera.modules.factsfamily.announcements.AnnouncementsActivity
import com.renbera.modules.factsfamily.attendance.AttendanceActivity
import com.renbera.modules.factsfamily.auth.FactsActivity
import com.renbera.modules.factsfamily.gradebook.GradebookActivity
import com.renbera.modules.factsfamily.homework.HomeworkActivity
import com.renbera.modules.factsfamily.lessonplan.LessonPlanActivity
import com.renbera.modules.factsfamily.reportcards.ReportCardsActivity
import com.renbera.modules.factsfamily.responsiveweb.ResponsiveWebActivity
import com.renbera.modules.factsfamily.studentschedule.StudentScheduleActivity
import com.renbera.modules.featurehub.GroupFeatureActivity
import com.renbera.modules.idcard.IdCardActivity
import com.renbera.modules.interactivevideo.InteractiveVideoActivity
import com.renbera.modules.locations.LocationListActivity
import com.renbera.modules.modulepage.ModulePageActivity
import com.renbera.modules.notifications.NotificationsActivity
import com.renbera.modules.profile.ProfileActivity
import com.renbera.modules.rss.RSSActivity
import com.renbera.modules.urllist.UrlListActivity
import com.renbera.modules.videofeed.VideoFeedActivity
import com.renbera.modules.webview.WebviewActivity

import kotlin.jvm.JvmStatic

object AppSupport {
    private val TAG = "AppSupport"
    private val TYPE_AUDIO = "audio"

    @JvmStatic
    fun generateInternetErrorDialog(con: Activity): Dialog {
        // Both the OK button and a cancel (back or outside tap) dismiss the dialog and then finish
        // the passed activity, so closing this error also closes the screen behind it.
        val builder = AlertDialog.Builder(con)
        builder.setTitle("Connection Error").setMessage("Please check your network connection and try again.")
                .setNegativeButton(R.string.error_ok) { di, _ ->
                    di.dismiss()
                    con.finish()
                }
                .setCancelable(true)
                .setOnCancelListener { di ->
                    di.dismiss()
                    con.finish()
                }
        return builder.create()
    }

    @JvmStatic
    fun generateEmptyDataDialog(con: Context?, message: String?): Dialog {
        // The context is nullable here and is passed straight to the builder, so the caller must
        // supply a usable one before create() is called.
        val builder = AlertDialog.Builder(con)
        builder.setMessage(message).setNeutralButton("Ok") { di, _ -> di.dismiss() }
        return builder.create()
    }

    @JvmStatic
    fun generateEmptyDataDialog(con: Context): Dialog {
        // Convenience overload that fills in the default empty-query message from string
        // resources.
        return generateEmptyDataDialog(con, con.getString(R.string.module_default_empty_query))
    }

    /*
    * Returns false when the module's type requires a newer support version
    * than the one this app provides (46.2.0); all other types are supported.
    */
    @JvmStatic
    fun moduleIsSupported(module: MyModule?) : Boolean {
        // The double-bang means a null module throws NullPointerException rather than returning a
        // result. Types not listed, and types mapped to 0, have no version requirement. The
        // calendar entry depends on the module: with calendarEventFeed set it needs 220800,
        // otherwise 141000.
        val requiredSupportUrlVersion = when (module!!.moduleType) {
            "expanded-video" -> 230000
            "location-info" -> 170400
            "sis-responsive-web" -> 0
            "sis-gradebook" -> 0
            "rss-feed" -> 140300
            "profile" -> 210100
            "sis-announcements" -> 0
            "campaign" -> 190300
            "chat" -> 210000
            "sis-lesson-plans" -> 0
            "audio" -> 140402
            "video" -> 150500
            "podcast-itunes" -> 141200
            "checkin" -> 180100
            "content-only" -> 240900
            "id-card" -> 140800
            "calendar-feed" -> if (module.calendarEventFeed) 220800 else 141000
            "group-feature" -> 240100
            else -> 0
        }

        // A requirement of 0 skips the comparison entirely, so such types are reported as
        // supported without building any DotVersion.
        if (requiredSupportUrlVersion != 0) {
            val required = DotVersion(requiredSupportUrlVersion)
            val provided = DotVersion("46.2.0")

            // Only a result of exactly 1, meaning the required version ranks above the provided
            // one, rejects the module. An equal version gives 0 and falls through to true.
            if (required.compareTo(provided) == 1) {
                Log.d(TAG, " - feature requires version $requiredSupportUrlVersion")
                return false
            }
        }

        return true
    }

    @JvmStatic
    fun pairAppFeatureToIntent(feature: AppFeature?, con: Activity?, appSetupManager: AppSetupManager): Intent? {
        // A null feature passes this check, because its type maps to the else case with a
        // requirement of 0. It then reaches the else branch of the when below, which logs and
        // returns null.
        if (!featureIsSupported(feature)) {
            return null
        }

        // The result is nullable because the chat branch and the unknown-type branch yield null
        // instead of an intent.
        val intent: Intent? = when (feature?.featureType) {
            "sis-schedule" -> {
                // Every FACTS-style branch has the same shape. The outer intent targets
                // FactsActivity, and the real destination intent built by the module's own factory
                // is nested inside it as the factsDestinationIntent extra. Branches using con!!
                // throw NullPointerException when con is null.
                Intent().setClass(con!!, FactsActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("factsDestinationIntent",
                            StudentScheduleActivity.getActivityIntent(con, feature.title))
            }
            "sis-homework" -> {
                Intent().setClass(con!!, FactsActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("factsDestinationIntent", HomeworkActivity.getActivityIntent(con, feature.title))
            }
            "sis-responsive-web" -> {
                Intent()
                        .setClass(con!!, FactsActivity::class.java)
                        .putExtra("com.renbera.webview.title", feature.title)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra(
                            "factsDestinationIntent",
                            ResponsiveWebActivity.getActivityIntent(con, feature.title).apply {
                                // These three extras go on the nested destination intent, not the
                                // outer FactsActivity intent. Only the title is set on both.
                                this.putExtra("FACTSResponsiveWebURL", feature.url)
                                this.putExtra("OPEN_URL_EXTERNAL", feature.externalLink)
                                this.putExtra("com.renbera.webview.external_nav",
                                    feature.openLinksExternally
                                )
                            })
            }
            "sis-report-cards-temp", "sis-report-cards" -> {
                Intent().setClass(con!!, FactsActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("factsDestinationIntent",
                            ReportCardsActivity.getActivityIntent(con, feature.title))
            }
            "sis-announcements" -> {
                Intent().setClass(con!!, FactsActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("factsDestinationIntent",
                            AnnouncementsActivity.getActivityIntent(con, feature.title))
            }
            "sis-attendance", "attendance" -> {
                Intent().setClass(con!!, FactsActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("factsDestinationIntent",
                            AttendanceActivity.getActivityIntent(con, feature.title))
            }
            "sis-gradebook" -> {
                Intent().setClass(con!!, FactsActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("factsDestinationIntent",
                            GradebookActivity.getActivityIntent(con, feature.title))
            }
            "sis-lesson-plans" -> {
                Intent().setClass(con!!, FactsActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("factsDestinationIntent",
                            LessonPlanActivity.getActivityIntent(con, feature.title))
            }
            "location-info" -> {
                Intent().setClass(con!!, LocationListActivity::class.java)
                        .putExtra("com.renbera.modules.locationinfo.configurl", feature.url)
                        .putExtra("com.renbera.modules.locationinfo.refreshurl", feature.refreshUrl)
                        .putExtra("com.aware3.module.title", feature.title)
            }
            "id-card" -> {
                // The barcode format falls back to an empty string, so the extra is never null
                // even when the feature has no format configured.
                Intent(con, IdCardActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("com.renbera.modules.idcard.welcome", feature.welcome)
                        .putExtra("com.renbera.modules.idcard.created", feature.createdCopy)
                        .putExtra("com.renbera.modules.idcard.barcode_format",
                            feature.barcodeFormat ?: "")
            }
            "campaign" -> {
                Intent().setClass(con!!, ModulePageActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("com.renbera.modules.modulepage.configurl", feature.url)
            }
            "notifications" -> {
                // The header extra set here from headerImage is written again after the when with
                // the same key, so the final header handling decides its value.
                Intent(con, NotificationsActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("com.aware3.module.header", feature.headerImage?.url)
            }
            "polling", "polls" -> {
                Intent().setClass(con!!, ModulePageActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("com.renbera.modules.modulepage.configurl", feature.url)
            }
            "audio" -> {
                // Audio and podcast-itunes send the same extras to the same activity and differ
                // only in the isPodcastFlag value, false here and true below.
                Intent(con, AudioActivity::class.java)
                        .putExtra("com.renbera.modules.audio.config", feature.url)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("com.renbera.modules.audio.isPodcastFlag", false)
                        .putExtra("com.renbera.modules.audio.jumpToDetails", false)
                        .putExtra("com.renbera.modules.audio.audioModuleId", feature.id)
            }
            "podcast-itunes" -> {
                Intent().setClass(con!!, AudioActivity::class.java)
                        .putExtra("com.renbera.modules.audio.config", feature.url)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("com.renbera.modules.audio.isPodcastFlag", true)
                        .putExtra("com.renbera.modules.audio.jumpToDetails", false)
                        .putExtra("com.renbera.modules.audio.audioModuleId", feature.id)
            }
            "interactive-video" -> {
                // The feature id is stored under two keys. The module_id key is also rewritten
                // with the same value after the when.
                Intent().setClass(con!!, InteractiveVideoActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("com.aware3.module.module_id", feature.id)
                        .putExtra("com.renbera.modules.interactivevideo.moduleid",
                            feature.id)
            }
            "expanded-video" -> {
                // Both video types open VideoFeedActivity and are told apart only by the
                // video_types extra. No title extra is passed for either.
                Intent().setClass(con!!, VideoFeedActivity::class.java)
                        .putExtra("video_types", "expanded_video_feed")
            }
            "give", "webview", "giving", "giving-external" -> {
                // When externalLink is true, the result is a generic ACTION_VIEW intent with no
                // target class. When the url is null, its data stays unset.
                if (feature.externalLink) {
                    Intent(Intent.ACTION_VIEW).apply {
                        // Open the link outside the app, in a new task
                        this.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        if (feature.url != null)
                            data = Uri.parse(
                                JsonUrlParser.uriFromJsonString(feature.url))
                    }
                } else {
                    // This branch runs only when externalLink is false, so the external_nav extra
                    // it passes is always false.
                    Intent(con, WebviewActivity::class.java)
                            .putExtra("com.renbera.webview.title", feature.title)
                            .putExtra("com.renbera.webview.external_nav",
                                feature.externalLink)
                            .putExtra("com.renbera.webview.uri",
                                JsonUrlParser.uriFromJsonString(feature.url))
                }
            }
            "rss-feed" -> {
                Intent().setClass(con!!, RSSActivity::class.java)
                        .putExtra("com.renbera.modules.rss.url", feature.url)
                        .putExtra("com.renbera.modules.rss.isVisualFeed", feature.useVisualFeed)
                        .putExtra("com.aware3.module.title", feature.title)
            }
            "calendar-feed" -> {
                Intent(con, CalendarEventActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("com.aware3.module.calendar.list", feature.useEventFeed)
            }
            "video" -> {
                Intent().setClass(con!!, VideoFeedActivity::class.java)
                        .putExtra("video_types", "standard_video_feed")
            }
            "content-only" -> {
                Intent().setClass(
                        con!!,
                        ContentOnlyActivity::class.java
                ).putExtra("com.aware3.module.title", feature.title)
                        .putExtra(ContentOnlyActivity.CONFIG_CONTENT_URL, feature.url)
            }
            "profile" -> {
                Intent().setClass(con!!, ProfileActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
            }
            "chat" -> {
                // Chat yields null when the setup manager reports chat disabled or when there is
                // no activity. Callers see this the same way as an unsupported type.
                if(appSetupManager.isChatEnabled && con != null) {
                    Intent().setClass(con, ChatActivity::class.java)
                            .putExtra("com.aware3.module.title", feature.title)
                } else {
                    null
                }
            }
            "checkin" -> {
                Intent().setClass(con!!, CheckinActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra(CheckinActivity.CHECKIN_CONFIG_URI, feature.url)
            }
            "about_us" -> {
                Intent().setClass(con!!, AboutUsActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
            }
            "ccb-calendar" -> {
                // Each of the three CCB branches converts the feature to a MyModule to read the
                // endpoint, username and password through its getters. They put identical extras
                // and differ only in the target activity.
                val module = feature.toMyModule()

                Intent(con, CCBCalendarActivity::class.java)
                        .putExtra("com.renbera.modules.id", module.moduleId)
                        .putExtra("com.renbera.modules.ccb.title", module.moduleTitle)
                        .putExtra("com.renbera.modules.ccb.baseurl", module.getCCBEndpoint())
                        .putExtra("com.renbera.modules.ccb.username", module.getCCBUsername())
                        .putExtra("com.renbera.modules.ccb.password", module.getCCBPassword())
            }
            "ccb-checkin" -> {
                val module = feature.toMyModule()

                Intent(con, CCBLoginActivity::class.java)
                        .putExtra("com.renbera.modules.id", module.moduleId)
                        .putExtra("com.renbera.modules.ccb.title", module.moduleTitle)
                        .putExtra("com.renbera.modules.ccb.baseurl", module.getCCBEndpoint())
                        .putExtra("com.renbera.modules.ccb.username", module.getCCBUsername())
                        .putExtra("com.renbera.modules.ccb.password", module.getCCBPassword())
            }
            "ccb-groupfinder" -> {
                val module = feature.toMyModule()

                Intent(con, CCBGroupQueryChooserActivity::class.java)
                        .putExtra("com.renbera.modules.id", module.moduleId)
                        .putExtra("com.renbera.modules.ccb.title", module.moduleTitle)
                        .putExtra("com.renbera.modules.ccb.baseurl", module.getCCBEndpoint())
                        .putExtra("com.renbera.modules.ccb.username", module.getCCBUsername())
                        .putExtra("com.renbera.modules.ccb.password", module.getCCBPassword())
            }
            "a3-web-product" -> {
                Intent(con, WebviewActivity::class.java)
                        .putExtra("com.renbera.webview.title", feature.title)
                        .putExtra("com.renbera.webview.external_nav",
                            feature.externalLink)
                        .putExtra("com.renbera.webview.uri",
                            JsonUrlParser.uriFromJsonString(feature.url))
            }
            "url_listview" -> {
                // The configured URL list is converted with ParcelableUrlList.fromConfigUrlList
                // before being put as an extra.
                Intent(con, UrlListActivity::class.java)
                        .putExtra("com.renbera.modules.urllist.id", feature.id)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("com.renbera.modules.urllist.list",
                            ParcelableUrlList.fromConfigUrlList(feature.urlList))
            }
            "group-feature" -> {
                Intent().setClass(con!!, GroupFeatureActivity::class.java)
                        .putExtra("com.aware3.module.title", feature.title)
                        .putExtra("com.renbera.modules.groupfeature.moduleid", feature.id)
            }
            else -> {
                // Unknown types, and a null feature, end here. The log shows the type, or null,
                // and the method returns null.
                Log.e(
                    TAG,
                    "Tried to get a module pair, but couldn't identify a type for : " + feature?.featureType
                )
                null
            }
        }

        // Every non-null intent gets the feature id under module_id. For interactive-video this
        // overwrites the value set earlier with the same id.
        if(intent != null) {
            intent.putExtra("com.aware3.module.module_id", feature?.id)
        }

        // The putExtra call inside this condition writes the header as a side effect. Because
        // putExtra returns the intent, the second test fails only when the intent is null. So a
        // non-null headerImage always wins, and its url is stored even when that url is null.
        if (feature?.headerImage != null && intent?.putExtra("com.aware3.module.header", feature?.headerImage?.url) != null) {
            return intent
        }

        // The wide header is used only when headerImage is null. For example, with headerImage
        // null and headerImageWide set, the wide url becomes the header extra.
        if (feature?.headerImageWide != null && intent != null) {
            intent?.putExtra("com.aware3.module.header", feature?.headerImageWide?.url)
            return intent
        }

        // Reached when there is no header image of either kind, or when the intent is null.
        return intent
    }


    /*
    * Returns false when the feature's type requires a newer support version
    * than the one this app provides (46.2.0); all other types, and a null
    * feature, are supported.
    */
    @JvmStatic
    fun featureIsSupported(feature: AppFeature?) : Boolean {
        // This table mirrors moduleIsSupported, except that the calendar requirement keys off the
        // feature's useEventFeed flag. A null feature falls into else and needs no version.
        val requiredSupportUrlVersion = when (feature?.featureType) {
            "expanded-video" -> 230000
            "location-info" -> 170400
            "sis-responsive-web" -> 0
            "sis-gradebook" -> 0
            "rss-feed" -> 140300
            "profile" -> 210100
            "sis-announcements" -> 0
            "campaign" -> 190300
            "chat" -> 210000
            "audio" -> 140402
            "video" -> 150500
            "podcast-itunes" -> 141200
            "checkin" -> 180100
            "content-only" -> 240900
            "id-card" -> 140800
            "calendar-feed" -> if (feature.useEventFeed) 220800 else 141000
            "group-feature" -> 240100
            else -> 0
        }

        // A requirement of 0 means the comparison is skipped and the feature counts as supported.
        if (requiredSupportUrlVersion != 0) {
            val required = DotVersion(requiredSupportUrlVersion)
            val provided = DotVersion("46.2.0")

            // A feature is rejected only when the comparison returns exactly 1. Equal versions
            // return 0 and are accepted.
            if (required.compareTo(provided) == 1) {
                Log.d(TAG,
                    " - feature requires version $requiredSupportUrlVersion")
                return false
            }
        }

        return true
    }
}
