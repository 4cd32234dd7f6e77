package com.dream.base;

/**
 * Base of the app's constants class. It holds nothing itself.
 */
public class Constants {
}
