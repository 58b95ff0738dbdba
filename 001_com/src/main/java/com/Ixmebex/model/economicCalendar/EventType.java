/*
 * Classifies a calendar event as Normal, Tentative or Holiday.
 */
package com.Ixmebex.model.economicCalendar;

public enum EventType {Normal, Tentative, Holiday}
