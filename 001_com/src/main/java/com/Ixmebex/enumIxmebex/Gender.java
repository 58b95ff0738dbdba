/*
 * The two gender values, Male and Female, as listed.
 */
package com.Ixmebex.enumIxmebex;

public enum Gender {
    Male,Female
}
