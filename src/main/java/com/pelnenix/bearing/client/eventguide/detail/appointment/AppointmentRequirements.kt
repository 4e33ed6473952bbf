/*
 * Starts the calendar's new-event screen through a context stored once on the object, which must
 * be set before any request.
 */
package com.pelnenix.bearing.client.eventguide.detail.appointment

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

object AppointmentRequirements {
    /**
     * The application context, set by GuideActivity; a click brings no context of its own.
     */
    lateinit var context: Context

    /**
     * Opens the calendar's new-event screen, where the appointment is made.
     */
    fun handleAppointmentCreationRequest() {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(
            Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
