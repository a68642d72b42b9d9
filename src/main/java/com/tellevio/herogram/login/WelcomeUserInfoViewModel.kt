/*
 * Keeps the chosen gender and birth date as Compose state. The string getters turn them into
 * two-digit display text, with placeholders when no date is set. saveUserInfo writes both values
 * to shared preferences.
 */
package com.tellevio.herogram.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.tellevio.herogram.persistence.SharedPrefService
import com.tellevio.herogram.utils.DateComponents

/**
 * A view model for managing the gender
 * and date of birth of the user during the sign up flow.
 */

class WelcomeUserInfoViewModel : ViewModel() {
    /**
     * Starts as FEMALE, so a gender is saved even if the user never picks one.
     */
    val gender: MutableState<Gender> = mutableStateOf(Gender.FEMALE)
    val dateOfBirth: MutableState<DateComponents?> = mutableStateOf<DateComponents?>(null)

    val dayString: String
        get() {
            // For example, day 5 becomes "05".
            return dateOfBirth.value?.day?.toString()?.padStart(2, '0') ?: "DD"
        }

    val monthString: String
        get() {
            // The month is stored zero-based, so 0 is shown as "01".
            return dateOfBirth.value?.let { (it.month + 1).toString().padStart(2, '0') } ?: "MM"
        }

    val yearString: String
        get() {
            // For example, 1994 is shown as "94".
            return dateOfBirth.value?.year?.toString()?.takeLast(2) ?: "YY"
        }

    fun genderSelected(gender: Gender){
        this.gender.value = gender
    }

    fun dateSelected(year: Int, month: Int, day: Int){
        // The parameters come in as year, month, day, but DateComponents takes them as day, month,
        // year.
        this.dateOfBirth.value = DateComponents(day, month, year)
    }

    fun saveUserInfo(){
        val sharedPrefService = SharedPrefService.instance

        sharedPrefService.put("gender", gender.value.name)

        // For example, 1994, 0, 5 becomes "1994-01-05". With no date selected this is null, and
        // null is what gets stored.
        val dobFormatted = dateOfBirth.value?.let { dob ->
            "${dob.year}-${(dob.month+1).toString().padStart(2, '0')}-${dob.day.toString().padStart(2, '0')}"
        }

        sharedPrefService.put("dateOfBirth", dobFormatted)
    }
}
