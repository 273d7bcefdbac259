/*
 * Holds one video's path, thumbnail, title, duration, size, date and folder as strings; Lombok
 * adds the accessors, and Serializable lets whole lists travel as intent extras.
 */
package com.quarodor.downloadervideo.AllMediaCllass;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * One video as the list screen shows it and the player plays it.
 */
@Getter
@Setter
public class Model_Video implements Serializable
{
    private String str_path;
    private String str_thumb;
    private String str_title;
    private String str_duration;
    private String str_size;
    private String str_date;
    private String str_FPath;
}
