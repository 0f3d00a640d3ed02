package com.xw.scan.lightspeed.ui.camera
class LightPhotoPreviewActivity : androidx.appcompat.app.AppCompatActivity()
