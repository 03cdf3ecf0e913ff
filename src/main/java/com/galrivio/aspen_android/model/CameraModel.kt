package com.galrivio.aspen_android.model
