/*
 * Holds the fixed sets of choices for each profile attribute as plain string lists, with one
 * property per attribute and no methods or logic. Every property is a var ArrayList built in the
 * initializer, so each ProfileAdapterItems instance gets its own lists. Callers can add, remove or
 * replace entries, or swap a whole list, without affecting any other instance. The entries are the
 * exact text to show; nothing here maps them to codes, numbers or other lists.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails.profileItems

class ProfileAdapterItems {
    /**
     * With just two entries, position 0 is Male and position 1 is Female.
     */
    var gender = arrayListOf("Male", "Female")

    var hairColor = arrayListOf(
        "Bald / Shaved",
        "Black",
        "Blonde",
        "Brown",
        "Grey / White",
        "Light Brown",
        "Red",
        "Changes Frequently",
        "Other"
    )

    var eyeColor = arrayListOf(
        "Black",
        "Blue",
        "Brown",
        "Green",
        "Grey",
        "Hazel",
        "Other"
    )

    /**
     * Heights are stored as text with a " cm" suffix rather than as numbers, so a caller that
     * needs a numeric value has to strip the suffix first; as written the list holds just 140 cm
     * and 141 cm.
     */
    var height = arrayListOf("140 cm", "141 cm")

    /**
     * Weights in kilograms, in the same form: index i stands for 40 + i kg.
     */
    var weight = arrayListOf("40 kg", "41 kg")

    var bodyType = arrayListOf(
        "Petite",
        "Slim",
        "Athletic",
        "Average",
        "Few Extra Pounds",
        "Full Figured",
        "Large and Lovely",
    )

    var ethnicity = arrayListOf(
        "African",
        "African American",
        "Afro Caribbean",
        "Arab (Middle Eastern)",
        "Asian",
        "Caucasian (White)",
        "Hispanic / Latino",
        "Indian",
        "Mixed",
        "Pacific Islander",
        "Other",
        "Prefer not to say",
    )

    /**
     * The entries are in no sorted order, so a caller that needs them alphabetized has to sort a
     * copy itself.
     */
    var bodyArt = arrayListOf(
        "None",
        "Branding",
        "Earrings",
        "Piercing",
        "Other",
        "Tattoo",
        "Prefer not to say",
    )

    var appearance = arrayListOf(
        "Below average",
        "Average",
        "Attractive",
        "Very attractive",
    )

    var drinking = arrayListOf(
        "Do drink",
        "Don't drink",
        "Occasionally drink",
    )

    var smoking = arrayListOf(
        "Do smoke",
        "Don't smoke",
        "Occasionally smoke",
    )

    var maritalStatus = arrayListOf(
        "Single",
        "Separated",
        "Widowed",
        "Divorced",
        "Other",
        "Prefer not to say",
    )

    var children = arrayListOf(
        "No",
        "Yes - don't live at home",
        "Yes - sometimes live at home",
        "Yes - live at home",

        )

    var pets = arrayListOf(
        "Bird",
        "Cat",
        "Dog",
        "Fish",
    )

    var occupation = arrayListOf(
        "Self Employment",
        "Transportation and Logistic",
        "Advertising / Media",
    )

    var employment = arrayListOf(
        "Full Time",
        "Homemaker",
        "Not Employed",
        "Other",
        "Student",
        "Prefer not to say",
    )

    var livingSituation = arrayListOf(
        "Live Alone",
        "Live with family",
        "Live with friends",
        "Live with kids",
        "Live with spouse",
        "Other",
    )

    var nationality = arrayListOf(
        "Kenyan",
        "Tanzanian",
        "Ethiopian",
        "Somalian",
    )

    var education = arrayListOf(
        "Vocational College",
        "Bachelors Degree",
        "Masters Degree",
        "PhD or Doctorate",
    )

    var languageSpoken = arrayListOf(
        "English",
        "French",
    )

    /**
     * Built as a separate list from frenchAbility even though the entries match, so editing one
     * list leaves the other unchanged.
     */
    var englishAbility = arrayListOf(
        "None",
        "Some",
        "Good",
        "Very Good",
        "Fluent",
    )

    var frenchAbility = arrayListOf(
        "None",
        "Some",
        "Good",
        "Very Good",
        "Fluent",
    )

    var religion = arrayListOf(
        "Bahia",
        "Buddhist",
        "Christian",
        "Hindu",
        "Islam",
        "Jainism",
        "Jewish",
        "Parsi",
        "No religion",
        "Prefer not to say",
    )

    /**
     * Don't Know sits last, after the twelve signs, so positions 0 to 11 are the signs themselves.
     */
    var starSign = arrayListOf(
        "Aquarius",
        "Aries",
        "Cancer",
        "Capricorn",
        "Gemini",
        "Leo",
        "Libra",
        "Pisces",
        "Sagittarius",
        "Scorpio",
        "Taurus",
        "Virgo",
        "Don't Know",
    )
}
