/*
 * Two genders that Gson maps to and from lowercase JSON strings.
 */
package com.tellevio.herogram.login

import com.google.gson.annotations.SerializedName

enum class Gender {
  @SerializedName("male")
  MALE,
  @SerializedName("female")
  FEMALE
}
