/*
 * Four social providers, plus none for no provider.
 */
package com.Ixmebex.enumIxmebex;

public enum SocialProvider {
    facebook, twitter, linkedin, google, none
}
