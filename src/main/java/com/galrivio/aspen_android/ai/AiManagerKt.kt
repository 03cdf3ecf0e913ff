package com.galrivio.aspen_android.ai
