package com.galrivio.aspen_android.oss
