/*
 * Drives a timed effects track over a movie source. It indexes a frame list by tick. A 30 ms timer
 * attaches or detaches image filters as each tick comes due, while an audio capture plays the
 * music track. Video flows from a_3's output pin through scale filter b into filter manager c,
 * whose source pin a() exposes, and b() exposes the audio pin. Movie-track effects go into c, and
 * origin-track effects go into the manager passed to a(ImgTexFilterMgt), which must be set before
 * such frames fire. a(KSYMVInfo) starts or restarts playback, d() stops it and detaches every
 * filter, and e() stops and then releases.
 */
package com.ksyun.media.shortvideo.mv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.shortvideo.kit.b;
import com.ksyun.media.streamer.capture.AudioPlayerCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexScaleFilter;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class a {

  private static final String h = "KSYMVMgt";
  /**
   * Sentinel for q and r meaning not started; the timer takes it as the cue to record a fresh
   * start time and begin from the first tick.
   */
  private static final long i = -1;

  private Context j;
  private GLRender k;

  private TreeMap<Long, List<KSYMVFrameInfo>> p;
  private Timer m;
  private TimerTask n;
  private AtomicLong q = new AtomicLong(i); // last handled frame tick
  private AtomicLong r = new AtomicLong(i); // start time in ms
  private KSYMVInfo o;
  /**
   * Running flag written by the caller and read on the timer thread, hence volatile; it is set
   * only after the timer is scheduled, so an early run that sees false does nothing.
   */
  private volatile boolean t;
  /**
   * Current time in milliseconds, taken from System.nanoTime so wall-clock changes do not shift
   * the schedule.
   */
  private long s = 0;

  protected b a_3;
  protected ImgTexScaleFilter b;
  private ImgTexFilterMgt l;
  protected ImgTexFilterMgt c;
  protected AudioPlayerCapture d;

  /**
   * Logs and returns false, leaving the event unhandled; f below does the same for errors.
   */
  public IMediaPlayer.OnInfoListener e = new IMediaPlayer.OnInfoListener() {
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
      Log.d(h, "Movie Player info:" + what + "_" + extra);
      return false;
    }
  };

  public IMediaPlayer.OnErrorListener f = new IMediaPlayer.OnErrorListener() {
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
      Log.d(h, "Movie Player error:" + what + "_" + extra);
      return false;
    }
  };

  public IMediaPlayer.OnPreparedListener g = new IMediaPlayer.OnPreparedListener() {
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {

    }
  };

  public a(Context context, GLRender glRender) {
    this.j = context;
    this.k = glRender;
    a_3 = new b(this.j, this.k);
    a_3.a(true);
    a_3.c(true);

    // scale filter
    b = new ImgTexScaleFilter(this.k);
    b.setReuseFbo(false);
    c = new ImgTexFilterMgt(this.j);
    d = new AudioPlayerCapture(this.j);

    // connect player -> scale filter -> filter manager
    a_3.c.connect(b.getSinkPin());
    b.getSrcPin().connect(c.getSinkPin());

    d = new AudioPlayerCapture(this.j);

    a_3.a(e);
    a_3.a(g);
    a_3.a(f);
    // At the end of the movie the timeline returns to the sentinel, so the next timer run takes a
    // new start time and replays from the first tick; the music restarts only if it is still
    // playing.
    a_3.a(new IMediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(IMediaPlayer iMediaPlayer) {
        r.set(i);
        q.set(i);
        if(d.getMediaPlayer().isPlaying()){
          d.restart();
        }
      }
    });
  }

  public void a(ImgTexFilterMgt filterMgt){
    l = filterMgt;
  }

  public void a(int width, int height){
    b.setTargetSize(width, height);
  }

  public SrcPin<ImgTexFrame> a(){
    return c.getSrcPin();
  }

  public SrcPin<AudioBufFrame> b(){
    return d.mSrcPin;
  }

  /**
   * Groups o.frames by tick t into a sorted map, and frames sharing a tick keep their list order,
   * e.g. ticks 0, 500, 0 give {0:[f1,f3], 500:[f2]}; o must be non-null.
   */
  public void c(){
    // build mapping between tick and KSYMVFrameInfo list
    if(p == null){
      p = new TreeMap<Long, List<KSYMVFrameInfo>>();
    }else{
      p.clear();
    }
    for(KSYMVFrameInfo info : o.frames){
      List<KSYMVFrameInfo> frameList;
      if(!p.containsKey(info.t)){
        frameList = new LinkedList<KSYMVFrameInfo>();
        frameList.add(info);
        p.put(info.t, frameList);
      }else{
        frameList = p.get(info.t);
        frameList.add(info);
      }
    }
  }

  public void a(KSYMVInfo mvInfo){
    // When already running, the old timer, filters, music and timeline are torn down before the
    // new info is installed.
    if(t) {
      // stop first
      if(m != null){
        m.cancel();
        m = null;
      }
      if(this.o != null){
        for(KSYMVFrameInfo info : this.o.frames){
          a(info);
        }
      }
      d.stop();
      r.set(i);
      q.set(i);
    }
    this.o = mvInfo;
    c();
    if(p == null)
      return;

    // A running instance passes the new path to a_3.b, a stopped one to a_3.a; an empty path
    // leaves the movie untouched.
    if(!TextUtils.isEmpty(this.o.movieInfo.path)){
      if(t){
        a_3.b(mvInfo.movieInfo.path);
        a_3.c(true);
      }else{
        a_3.a(this.o.movieInfo.path);
        a_3.c(true);
      }
    }

    if(!TextUtils.isEmpty(this.o.musicInfo.path)){
      d.start(this.o.musicInfo.path, this.o.loop);
    }

    // timer task
    n = new TimerTask() {
      @Override
      public void run() {
        if(t) {
          if(r.get() == i){
            s = System.nanoTime() / 1000 / 1000;
            r.set(s);
          }else{
            s = System.nanoTime() / 1000 / 1000;
          }
          if (p.size() > 0) {
            // if not finished
            Long key;
            if (q.get() == i) {
              key = p.firstKey();
            } else {
              key = p.higherKey(q.get());
              if (key == null) { // we reach the last, return
                return;
              }
            }
            // check tick time
            if (r.get() + key <= s) {
              List<KSYMVFrameInfo> frameList = p.get(key);
              if (frameList != null) {
                for (int i = 0; i < frameList.size(); ++i) {
                  KSYMVFrameInfo info = frameList.get(i);
                  // fs chooses between attaching and starting the filter (b) and detaching and
                  // stopping it (a).
                  if (info.fs) {
                    b(info);
                  } else {
                    a(info);
                  }
                }
              }
              q.set(key);
            }
          }
        }
      }
    };

    // start timer task
    m = new Timer();
    // First run immediately, then a fixed 30 ms delay between runs, so due ticks are applied up to
    // about 30 ms late.
    m.schedule(n, 0, 30);
    t = true;
  }

  public void d(){
    if(t) {
      t = false;
      if(m != null) {
        m.cancel();
        m = null;
      }

      // Removes from both managers every filter this track's frames hold.
      if(o != null){
        for(KSYMVFrameInfo info : o.frames){
          a(info);
        }
      }

      if(p != null) {
        p.clear();
      }

      d.stop();
      a_3.e();

      r.set(i);
      q.set(i);
    }
  }

  /**
   * Stops first if running, so filters are detached before the audio capture and a_3 are released.
   */
  public void e(){
    if(t) {
      d();
    }

    d.release();
    a_3.g();
  }

  /**
   * Builds the filter for the first entry in o.filters with a matching fid, via configFilter on
   * the shared GLRender; null when none matches.
   */
  private ImgFilterBase a(int filterId){
    for(int i=0; i < o.filters.size(); ++i){
      if(filterId == o.filters.get(i).fid){
        return o.filters.get(i).configFilter(k);
      }
    }
    return null;
  }

  /**
   * Removes the filter from the manager chosen by vtrack, then stops its timing; any other vtrack
   * value only stops timing. The filter must be an MVImgTexFilterBase or the cast throws.
   */
  private void a(KSYMVFrameInfo info){
    if(info.filter != null) {
      if(info.vtrack.equals(KSYMVInfo.FILTER_VTRACK_VALUE_ORIGIN)){
        if(l.getFilter().contains(info.filter)){
          l.replaceFilter(info.filter, null);
        }
      }else if(info.vtrack.equals(KSYMVInfo.FILTER_VTRACK_VALUE_MOVIE)){
        if(c.getFilter().contains(info.filter)){
          c.replaceFilter(info.filter, null);
        }
      }
      MVImgTexFilterBase mvFilter = (MVImgTexFilterBase)info.filter;
      if(mvFilter != null) {
        mvFilter.stopFilterTime();
      }
    }
  }

  private void b(KSYMVFrameInfo info){
    // The filter is created once, on first start, and handed to the first other frame with the
    // same eid, so the frame that later ends that effect removes the same instance. If no fid
    // matches, the filter stays null and startFilterTime is skipped.
    if(info.filter == null){
      ImgFilterBase filter = a(info.fid);
      info.filter = filter;

      // share the filter with the first other frame of the same effect
      for(KSYMVFrameInfo nextInfo : o.frames){
        if(nextInfo != info){
          if(nextInfo.eid == info.eid){
            nextInfo.filter = filter;
            break;
          }
        }
      }
    }

    // The contains check keeps a filter from being added twice when a tick fires again after the
    // timeline resets.
    if(info.vtrack.equals(KSYMVInfo.FILTER_VTRACK_VALUE_ORIGIN)){
      if(!l.getFilter().contains(info.filter)){
        l.addFilter(info.filter);
      }
    }else if(info.vtrack.equals(KSYMVInfo.FILTER_VTRACK_VALUE_MOVIE)){
      if(!c.getFilter().contains(info.filter)){
        c.addFilter(info.filter);
      }
    }
    MVImgTexFilterBase mvFilter = (MVImgTexFilterBase)info.filter;
    if(mvFilter != null) {
      mvFilter.startFilterTime();
    }
  }
}
