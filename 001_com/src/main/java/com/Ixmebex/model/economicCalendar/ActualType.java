/*
 * Names three outcomes for an actual value: Normal, Better or Worse.
 */
package com.Ixmebex.model.economicCalendar;

public enum ActualType {Normal, Better, Worse}
