/*
 * Declares an empty final class with no fields or methods.
 */
package com.android.e_life.ordermessage;

public final class MessageHolder
{
}
