package com.xw.scan.lightspeed.ui.home
class LightScanSaveActivity : androidx.appcompat.app.AppCompatActivity()
