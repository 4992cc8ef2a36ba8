/*
 * Holds the event and news lists from one JSON response under the keys eventlist and newslist; a
 * list stays null when its key is absent.
 */
package com.app.quantum.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EventAndNewsDataModel {
    @Expose
    @SerializedName("eventlist")
    var eventlist: List<Event>? = null

    @Expose
    @SerializedName("newslist")
    var news: List<News>? = null
}
