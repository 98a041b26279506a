/*
 * Data holder for a recommended cloud resource: id, title, slug, picture URL, type codes,
 * modification time and a size that defaults to 100 by 100.
 */
package com.cydalin.edit.business.api.bean

data class MarkCloudRecommendationBean constructor(
    var id: Int = 0,
    var last_modified: String = "",
    var pic_url: String = "",
    var res_id: String = "",
    var slug: String = "",
    var title: String = "",
    var type: Int = 1,
    val res_type:Int = 0,
    var width: Int = 100,
    var height: Int = 100
)
