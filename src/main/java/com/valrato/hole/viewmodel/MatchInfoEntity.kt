/*
 * Bundles match state: flags, match types, a tip, and the sex, age and intent selections with
 * their option lists and ads.
 */
package com.valrato.hole.viewmodel

/**
 * Only is_in_match, the three selections and intent_conditions can be reassigned, and both flags
 * default to 0.
 */
data class MatchInfoEntity(val is_in_seat:Int = 0, var is_in_match:Int = 0, val match_types:List<MatchTypeEntity>, val match_tip:String,
                           var select_sex:MatchConditionEntity, var select_age:MatchConditionEntity, var select_intent:MatchConditionEntity,
                           val age_conditions:List<MatchConditionEntity>, val sex_conditions:List<MatchConditionEntity>,
                           var intent_conditions:List<MatchConditionEntity>,
                           val ad_infos:List<MatchAdEntity>)
