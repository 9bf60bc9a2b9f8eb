/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.prideto.prideto;

public final class AppConstants {
}
