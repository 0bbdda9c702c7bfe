/*
 * Updates a SliderFilter's value text while its seek bar moves.
 */
package com.pelvalia.player.geo;

import android.widget.SeekBar;

import com.pelvalia.util.DistanceUtils;

class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {

    final SliderFilter slider;

    SliderChangeListener( SliderFilter slider ) {
        this.slider = slider;
    }

    @Override
    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
        // Progress counts from the slider's minimum, so minimum 10 and progress 5 give 15. The
        // value is shown as a distance for the range slider and as a plain number otherwise,
        // substituted into valueFormat.
        final int value = this.slider.minValue + progress;
        this.slider.valueView.setText( this.slider.valueFormat.replace( "%value%", this.slider.type.equals( "RANGE_SLIDER" ) ? DistanceUtils.formatDistance( value ) : Integer.toString( value ) ) );
    }

    @Override
    public void onStartTrackingTouch( SeekBar seekBar ) {
    }

    @Override
    public void onStopTrackingTouch( SeekBar seekBar ) {
    }
}
