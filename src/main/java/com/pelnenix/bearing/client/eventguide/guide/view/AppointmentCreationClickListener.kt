/*
 * Routes each click on an attached view to the appointment-creation request handler.
 */
package com.pelnenix.bearing.client.eventguide.guide.view

import android.view.View
import com.pelnenix.bearing.client.eventguide.detail.appointment.AppointmentRequirements

internal object AppointmentCreationClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // The view argument, possibly null, is ignored, so every click makes the same request.
        AppointmentRequirements.handleAppointmentCreationRequest()
    }
}
