package com.valrato.hole.entity.vip

/** Reply of yunzhanghusign (YunZhangHu withdrawal signing); the app reads none of its fields. */
class YunZhangHuSignRspEntity
