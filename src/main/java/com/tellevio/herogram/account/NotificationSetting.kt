/*
 * Holds one notification toggle with a title and a description; its enabled flag can still change
 * after creation.
 */
package com.tellevio.herogram.account

data class NotificationSetting(
                                val title: String,
                                val description: String,
                                var enabled: Boolean
                            )
