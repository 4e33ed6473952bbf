/*
 * Shows a single labelled button on launch, and a click on it leads to the calendar's new-event
 * screen; first it hands AppointmentRequirements the application context it will need.
 */
package com.pelnenix.bearing.client.eventguide.guide

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import com.pelnenix.bearing.client.eventguide.detail.appointment.AppointmentRequirements
import com.pelnenix.bearing.client.eventguide.guide.view.AppointmentCreationClickListener

/**
 * The app's start: one button that creates an appointment.
 */
class GuideActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the button exists, so no click can reach the unset lateinit property.
        AppointmentRequirements.context = applicationContext
        setContentView(Button(this).apply {
            text = "Create appointment"
            setOnClickListener(AppointmentCreationClickListener)
        })
    }
}
