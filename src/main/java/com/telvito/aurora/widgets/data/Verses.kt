package com.telvito.aurora.widgets.data

import java.time.LocalDate

/** A small set of well-known Qur'an verses, one shown per day. */
object Verses {

    /** One verse: the Arabic, its English meaning, the surah name and the surah:ayah reference. */
    data class Verse(
        val arabic: String,
        val meaning: String,
        val surah: String,
        val ref: String,
    )

    val all: List<Verse> = listOf(
        Verse("بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ",
            "In the name of Allah, the Most Gracious, the Most Merciful.", "Al-Fatihah", "1:1"),
        Verse("الْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ",
            "All praise is for Allah, Lord of all the worlds.", "Al-Fatihah", "1:2"),
        Verse("فَاذْكُرُونِي أَذْكُرْكُمْ",
            "So remember Me; I will remember you.", "Al-Baqarah", "2:152"),
        Verse("إِنَّ اللَّهَ مَعَ الصَّابِرِينَ",
            "Indeed, Allah is with the patient.", "Al-Baqarah", "2:153"),
        Verse("لَا يُكَلِّفُ اللَّهُ نَفْسًا إِلَّا وُسْعَهَا",
            "Allah does not burden a soul beyond what it can bear.", "Al-Baqarah", "2:286"),
        Verse("أَلَا بِذِكْرِ اللَّهِ تَطْمَئِنُّ الْقُلُوبُ",
            "Surely in the remembrance of Allah do hearts find rest.", "Ar-Ra'd", "13:28"),
        Verse("رَبِّ زِدْنِي عِلْمًا",
            "My Lord, increase me in knowledge.", "Ta-Ha", "20:114"),
        Verse("ادْعُونِي أَسْتَجِبْ لَكُمْ",
            "Call upon Me; I will respond to you.", "Ghafir", "40:60"),
        Verse("وَمَن يَتَوَكَّلْ عَلَى اللَّهِ فَهُوَ حَسْبُهُ",
            "Whoever puts their trust in Allah, He is enough for them.", "At-Talaq", "65:3"),
        Verse("فَإِنَّ مَعَ الْعُسْرِ يُسْرًا",
            "So surely with hardship comes ease.", "Ash-Sharh", "94:5"),
        Verse("قُلْ هُوَ اللَّهُ أَحَدٌ",
            "Say: He is Allah, the One.", "Al-Ikhlas", "112:1"),
    )

    /**
     * The verse for [date], moved on by [offset] places: the epoch day picks the start, so each
     * day shows the next verse in the list, and the list wraps around.
     */
    fun forDay(date: LocalDate, offset: Int = 0): Verse =
        all[Math.floorMod(date.toEpochDay() + offset, all.size.toLong()).toInt()]
}
