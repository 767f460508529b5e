/*
 * Holds a user's new-words record: an object id, an owner, a product type and a linked cloud file.
 * Every field is nullable so the no-argument constructor can leave them empty.
 */
package com.jallarix.common.model

class UserNewWords {
    var objectId: String? = null
    var ownerUser: String? = null
    var productType: String? = null
    var file : CloudFile? = null

    constructor()

    /**
     * objectId and ownerUser must be non-null here, while file and productType may be null.
     */
    constructor(objectId: String, ownerUser: String, file: CloudFile?, productType: String?) {
        this.objectId = objectId
        this.ownerUser = ownerUser
        this.productType = productType
        this.file = file
    }

    override fun toString(): String {
        return "UserNewWords(objectId=$objectId, ownerUser=$ownerUser, productType=$productType, file=$file)"
    }


}
