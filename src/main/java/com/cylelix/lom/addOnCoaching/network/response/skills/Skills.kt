/*
 * Data classes for the skills service. Degrees, skill summaries and skill details have nullable
 * fields with defaults, while a rating request requires all three of its fields.
 */
package com.cylelix.lom.addOnCoaching.network.response.skills

data class Degree(val identifier: String? = null, val label: String? = null)

data class DegreesResponse(val items: List<Degree>? = null)

data class LocalizedSkillSetSummary(val identifier: String? = null, val label: String? = null)

data class Skill(val identifier: String? = null, val label: String? = null, val description: String? = null)

data class RatingRequest(val skillId: String, val degreeId: String, val comment: String) {
    companion object {
        /**
         * Static factory for Java callers.
         */
        @JvmStatic
        fun make(skillId: String, degreeId: String, comment: String) = RatingRequest(skillId, degreeId, comment)
    }
}
