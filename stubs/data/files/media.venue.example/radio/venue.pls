[playlist]
NumberOfEntries=1
File1=https://media.venue.example/radio/venue.mp3
Title1=Venue Radio
Length1=-1
Version=2
